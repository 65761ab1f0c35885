/*
 * Holds one bound contact as a serializable record: identity (userJid or the deprecated numeric
 * id, chosen by bindType), display text, star and relationship tags, a latest-message summary and
 * birthday data. Birthdays are kept as strings whose first eight characters are digits in
 * year-month-day order. getBirthdayMillis parses such a string into a noon timestamp and caches it
 * in mMillis. getFormatBirthday reads that cache, so it calls getBirthdayMillis first. The static
 * helpers turn a timestamp into a solar and a lunar birthday string through app string resources
 * and CalendarLunar.
 */
package com.eldevan.common.account;

import android.content.Context;

import com.eldevan.common.R;
import com.eldevan.common.utils.CalendarLunar;

import java.io.Serializable;
import java.util.Calendar;

public class BindshipModel implements Serializable {

	private static final long serialVersionUID = 1198017577129549289L;
	public	static final int UN_STARRED = 0;
	public	static final int STARRED = 1;
	public static final int BINDTYPE_WEXIN = 1;
	public static final int BINDTYPE_RUYIUSER = 2;
	public static final int BINDSTATUS_DISAGREE = 0;
	public static final int BINDSTATUS_AGREE = 1;

	@Deprecated
	public int bindUserJidOrWexinId = -1;
	public int iconResLocal = -1;
	public String name_srtLetters ;
	public int _id;
	public long serverId;
	public String remark;
	public String userJid;  //for bindType-BINDTYPE_RUYIUSER
	public String mobile;
	public String peer_nickname;
	public String iconDownUrl;
	public boolean isChoice = false;
	public int isRecentNewFriend = 0;
	public int bindStatus;
	public String binddate;
	/**
	 * Only STARRED counts as starred in getIsStarred; any other int stored through setStarTag
	 * reads as not starred.
	 */
	private int starTag = UN_STARRED;

	public int unreadMsgCount = 0;
	public String latestMsgContent;
	public String latestMsgDate;
	public int latestMsgSendStatus;

	public  int type = 0;
	public int bindType = BINDTYPE_RUYIUSER;

	public int positive = 0;

	public static final int	RELATIONSHIP_FRIEND = 1;
	public static final int	RELATIONSHIP_FAMILY = 2;
	public static final int	RELATIONSHIP_SCHOOL = 3;
	public static final int	RELATIONSHIP_COLLEAGUE = 4;


	private int relationShip = RELATIONSHIP_FRIEND;

    public int isFriend = 1;

    private String imei;

	/**
	 * Set only by getBirthdayMillis; stays 0 until that method runs with a usable birthday string.
	 */
	private long 	mMillis = 0;
	public String 	birthday;
	public String 	mark_birthday;
	public static final int GENDER_WOMAN = 0;
	public static final int GENDER_MAN = 1;
	public static final int GENDER_DEFAULT = -1;
	public int 	gender = GENDER_DEFAULT;

	public static final int UN_BINDED = 0;
	public static final int BINDED = 1;

	public static final int ACTION_POSITIVE = 1;
	public static final int ACTION_NEGATIVE = 2;
	public int action;
	
	public BindshipModel(){
	}

	public int getStarTag(){
		return starTag;
	}

	public void setStarTag(int state){
		starTag = state;
	}

	public boolean getIsStarred(){
		return starTag == STARRED;
	}

	public void removeStar(){
		starTag = UN_STARRED;
	}

	public void addStar(){
		starTag = STARRED;
	}

	/**
	 * For BINDTYPE_RUYIUSER the userJid field is returned as is; any other bindType returns the
	 * deprecated int as a decimal string, so an unset id gives "-1".
	 */
	public String getUserJid(){
		if (bindType == BINDTYPE_RUYIUSER){ //如意用户
			return userJid;
		}else{ //微信用户
			return String.valueOf(bindUserJidOrWexinId);
		}
	}

	/**
	 * Falls back from remark to peer_nickname to the userJid field, treating null and empty alike;
	 * it reads the field rather than getUserJid(), so it returns null when all three are unset.
	 */
	public String getDisplayName() {
		if (remark != null && remark.length() > 0) { // /'s remark
			return remark;
		}else if(peer_nickname != null && peer_nickname.length() > 0){
			return peer_nickname;
		} else {
			return userJid;
		}
	}

	public void setImei(String imei){
        this.imei = imei;
    }

    /**
     * Never returns null: an unset imei comes back as an empty string.
     */
    public String getImei(){
        return null == imei?"":imei;
    }
	
	public int getRelationShip(){
		return relationShip;
	}
	
	public void  setRelationShip(int relationShip){
		this.relationShip = relationShip;
	}

    public String getFormatBirthday(Context content) {
    	final long millisecnd = getBirthdayMillis();
		// A missing birthday makes getBirthdayMillis return -1, so an empty string is returned
		// instead of a formatted date.
		if (millisecnd <= 0) return "";

		// mMillis was refreshed by the getBirthdayMillis call above, so it holds the same value as
		// millisecnd.
		return getSolarAndLunarBirthday(content, mMillis)[0];
    }
    
    public static String[] getSolarAndLunarBirthday(Context content, long millseconds) {
		int 	year;
		int		month;
		int		day;
		Calendar calendar = Calendar.getInstance();
		String[]	birdayStrings = new String[2];
  
		calendar.setTimeInMillis(millseconds);
		year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added for display and subtracted again for
		// CalendarLunar. Example: 12 March 1985 gives month 3, shown as "03", while day 12 needs
		// no padding.
		month = calendar.get(Calendar.MONTH)+1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		birdayStrings[0] = content.getString(R.string.solar_user_birthday, year,
				month > 9 ? month : "0" + month,
				day > 9 ? day : "0" + day);
		CalendarLunar lunar = CalendarLunar.getInstance(content);
		lunar.setDateInfo(year, month-1, day);
		birdayStrings[1] = content.getString(R.string.lunar_user_birthday,
				lunar.getLunarDate()[0],
				lunar.getLunarMonthString(),
				lunar.getLunarDayString());
		
		return birdayStrings;
    }

	public long getBirthdayMillis () {
		 String Ybirthday;
	     final long invalidTime = -1;
		 // The own birthday wins over the remark birthday. Empty strings and the literal text
		 // "null" both count as absent, and -1 is returned when neither string is usable.
		 if(birthday != null && birthday.length() > 0 && !birthday.equals("null"))
			 Ybirthday = birthday;//本人信息birthday
		 else if(mark_birthday != null && mark_birthday.length() > 0 && !mark_birthday.equals("null"))
			 Ybirthday = mark_birthday;//备注信息birthday
		 else
			 return invalidTime;
		 
		 // Expects at least eight leading digits; shorter strings throw
		 // StringIndexOutOfBoundsException and non-digits throw NumberFormatException. Example:
		 // "19850312" gives 1985, 3 and 12, which is set as month index 2 at 12:00:00 local time.
		 int birYear = Integer.parseInt(Ybirthday.substring(0, 4));
		 int birMonth = Integer.parseInt(Ybirthday.substring(4, 6));
		 int birDay = Integer.parseInt(Ybirthday.substring(6, 8));

		 Calendar calendar = Calendar.getInstance();
		 calendar.set(birYear, birMonth - 1, birDay, 12, 0, 0);
		
		 mMillis = calendar.getTimeInMillis();
		 return mMillis;
	}

	public static String getBirthdayFormat(Context context, String Ybirthday) {
		char[] char_array = Ybirthday.toCharArray();
		String formatOfBirthday ="";
		int birYear = Integer.parseInt(Ybirthday.substring(0, 4));
		int birMonth = Integer.parseInt(Ybirthday.substring(4, 6));
		int birDay = Integer.parseInt(Ybirthday.substring(6, 8));

		Calendar calendar2 = Calendar.getInstance();
		calendar2.set(birYear, birMonth - 1, birDay, 12, 0, 0);
		final String[] birthday = getSolarAndLunarBirthday(context, calendar2.getTimeInMillis());
		// The last character picks the calendar: "Y" selects the solar string and anything else
		// the lunar one, each prefixed with its resource label. Example: "19850312Y" gives the
		// solar label plus the formatted solar date.
		if(String.valueOf(char_array[char_array.length-1]).equals("Y"))
			formatOfBirthday = context.getString(R.string.solar) + birthday[0];
		else
			formatOfBirthday = context.getString(R.string.lunar) + birthday[1];

		return formatOfBirthday;
	}
	
	public boolean isBirthdayDiffer() {
		// True only when both strings are usable and differ; if either is missing there is nothing
		// to compare and the result is false.
		if(birthday != null && birthday.length() > 0 && !birthday.equals("null")
				&& mark_birthday != null && mark_birthday.length() > 0 
				&& !mark_birthday.equals("null")){
			if(birthday.equals(mark_birthday))
				return false;
			else
				return true;
		} else 
			return false;
	}

}
