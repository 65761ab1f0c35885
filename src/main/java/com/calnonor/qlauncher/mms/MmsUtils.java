/*
 * Static helpers for SIM detection, bottom-anchored window layout, default-SMS-app checks and
 * background SOS texting. The Qualcomm dual-SIM queries load a class by name, fetch the
 * "phone_msim" service and call methods by reflection on every call; each catches any exception
 * and returns a fallback of false, -1 or null. checkHasSim combines the standard TelephonyManager
 * state with those slot checks, and sendSms uses it as the first gate before collecting SOS
 * contact numbers, choosing a SIM from MessageSender's list and sending one message per number.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.sos.SosManager;

import java.lang.reflect.Method;
import java.util.List;

public class MmsUtils {
	public static final int SDK_DEFAULT = 0;
	public static final int SDK_MTK = 1;
	public static final int SDK_ZHANXU = 2;
	public static final int SDK_GAOTONG = 3;

	/**
	 * 获取SDK类型
	 * @Method: getSdkType <BR>
	 * @param context <BR>
	 * @return SDK类型
	 */
	public static int getSdkType(Context context) {
		// Returns SDK_DEFAULT for every context; the other SDK constants are never produced here.
		return SDK_DEFAULT;
	}


	/**
	 * 检测是否有sim卡（包括高通双卡设备）
	 * @Method: checkHasSim <BR>
	 * @param context
	 * @return <BR>
	 */
	public static boolean checkHasSim(Context context) {
		boolean ret = false;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the default SIM's state is checked first; when it is not READY on a multi-SIM
		// device, a card present in either slot 0 or slot 1 counts. Presence is enough there, so a
		// locked card in slot 1 still yields true.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			ret = true;
		} else if (isQualcommDoubleSimPhone(context)) {
			//高通双sim卡
			ret = hasIccCard_Qualcomm(context, 0) || hasIccCard_Qualcomm(context, 1);
		}
		return ret;
	}

	/**
	 * 是否是高通双卡手机
	 * @return ret
	 */
	public static boolean isQualcommDoubleSimPhone(Context context) {
		boolean ret = false;
		try {
			TelephonyManager sTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Lookup failures are caught and leave false. These include the method being absent,
			// or a null result failing to unbox.
			Method sMethodisMultiSimEnabled = sTelephonyManager.getClass().getMethod(
					"isMultiSimEnabled");
			ret = (Boolean) sMethodisMultiSimEnabled.invoke(sTelephonyManager);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 高通方案取卡
	 * @param index 卡槽，0或1
	 * @return
	 */
	public static boolean hasIccCard_Qualcomm(Context context, int index) {
		boolean ret = false;
		try {
			// If the class cannot be loaded or the service is unavailable, the exception is caught
			// and the slot reports no card.
			Class<?> MSimTelephonyManger = Class.forName("android.telephony.MSimTelephonyManager");
			Object oMsimTelephonyManager = context.getSystemService("phone_msim");
			Method getSimState = MSimTelephonyManger.getMethod("hasIccCard", new Class[] { Integer.TYPE });
			ret = ((Boolean) getSimState.invoke(oMsimTelephonyManager, new Object[] { Integer.valueOf(index) }))
					.booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 高通方案取卡槽状态
	 * @param index 卡槽，0或1
	 * @return
	 */
	public static int getSimState_Qualcomm(Context context, int index) {
		// The -1 fallback lies outside the non-negative TelephonyManager SIM_STATE_* values, so
		// callers can tell a failed lookup from a real state.
		int ret = -1;
		try {
			Class<?> MSimTelephonyManger = Class.forName("android.telephony.MSimTelephonyManager");
			Object oMsimTelephonyManager = context.getSystemService("phone_msim");
			Method getSimState = MSimTelephonyManger.getMethod("getSimState", new Class[] { Integer.TYPE });
			ret = ((Integer) getSimState.invoke(oMsimTelephonyManager, new Object[] { Integer.valueOf(index) }))
					.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 高通方案获取手机号
	 * @param index 卡槽，0或1
	 * @return
	 */
	public static String getLine1Number_Qualcomm(Context context, int index) {
		// Stays null when the reflective call fails or the slot has no number.
		String ret = null;
		try {
			Class<?> MSimTelephonyManger = Class.forName("android.telephony.MSimTelephonyManager");
			Object oMsimTelephonyManager = context.getSystemService("phone_msim");
			Method getSubDisplayName = MSimTelephonyManger.getMethod("getLine1Number", new Class[] { Integer.TYPE });
			ret = (String) getSubDisplayName.invoke(oMsimTelephonyManager, new Object[] { Integer.valueOf(index) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 高通方案获取IMSI 数据
	 * @param i
	 * @return
	 */
	public static String getImsi_Qualcomm(Context context, int i) {
		String ret = null;
		try {
			Class<?> MSimTelephonyManger = Class.forName("android.telephony.MSimTelephonyManager");
			Object oMsimTelephonyManager = context.getSystemService("phone_msim");
			Method getSubDisplayName = MSimTelephonyManger.getMethod("getSubscriberId", new Class[] { Integer.TYPE });
			ret = (String) getSubDisplayName.invoke(oMsimTelephonyManager, new Object[] { Integer.valueOf(i) });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * 重新设置window（让显示在底部）
	 * @param context
	 * @param window
	 */
	public static void setWindowForActivityBottom(Context context, Window window) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = display.getWidth();
		params.gravity = Gravity.BOTTOM;
		float margin = context.getResources().getDimension(R.dimen.margin);
		// horizontalMargin is a fraction of the window width, so the pixel dimension is divided by
		// the display width. For example, a 16 px margin on a 720 px display gives about 0.022.
		params.horizontalMargin = margin / display.getWidth();
		window.setAttributes(params);
	}

	/**
	 * 检查是否KITKAT版本，如果是，则判断是否默认的短信软件
	 * @param context
	 * @param isCheck true=检测是否默认版本 false=改成默认版本
	 * @return -1非KITKAT版本或获取失败  0不是默认版本  1=是默认版本  2=已处理（不是默认版本时弹出提示）
	 */
	public static int checkKitkatSms(Context context, boolean isCheck) {
		// Android releases below API 19 have no default SMS app, so they fall straight to -1.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				Class<?> Sms = null;
				// Sms is matched by simple name among Telephony's public nested classes. If none
				// matches it stays null, getMethod throws, and the catch makes the result -1.
				Class<?>[] subClasses = Class.forName("android.provider.Telephony").getClasses();
				for (int i = 0; i < subClasses.length; i++) {
					String className = subClasses[i].getSimpleName();
					if (className.equals("Sms")) {
						Sms = subClasses[i];
						break;
					}
				}

				Method getDefaultSmsPackageMethod = Sms.getMethod("getDefaultSmsPackage",
						new Class[] { Context.class });
				String my_package = context.getPackageName();
				String defulat_package_name = (String) getDefaultSmsPackageMethod.invoke(null, new Object[] { context });

				int ret = 0;
				// When this app is already the default, no intent is sent. Check mode reports 1,
				// and change mode reports 2 as already handled.
				if (defulat_package_name.equals(my_package)) {
					if (isCheck) {
						return 1;
					} else {
						return 2;
					}
				}

				if (isCheck) {
					return ret;
				}

				// Reached only in change mode when another package is the default. It opens the
				// system prompt to make this package the default.
				Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
				intent.putExtra("package", my_package);
				context.startActivity(intent);
				return 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public static void sendSms(final Context context) {
		// Each call starts a new thread and returns at once; the outcome is only visible through
		// logging and the sends themselves.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (!MmsUtils.checkHasSim(context)) {
					Log.e("YAOO", "countdown timer-->no sim card");
					return;
				}

				// An empty SOS list stops here, before any message or SIM lookup.
				List<String> sosContactIds = SosManager.getInstance(context).getSosContactsList(false);
				if (sosContactIds.size() == 0) {
					Log.e("YAOO", "countdown timer-->sendSms: no number");
					return;
				}

				// The numbers are joined with ';' and split again at the send step. For example,
				// "111" and "222" become "111;222;", and split drops the trailing empty piece,
				// giving two recipients.
				StringBuilder sb = new StringBuilder();
				for (String contactId : sosContactIds) {
					sb.append(ContactManager.getFirstNumberFromRawContactId(context, contactId));
					sb.append(";");
				}

				String message = SosManager.getInstance(context).getSosMessage();
				List<MessageSender.SimInfo> simInfos = MessageSender.getSimList(context);
				int simCount = simInfos == null ? 0 : simInfos.size();
				int simId = 0;
				if (simInfos == null || simInfos.isEmpty()) {
					simId = 0;
				} else {
					// Only with exactly two SIMs is the saved default consulted. It is used
					// directly as a list position, so it must be 0 or 1, and -1 falls back to the
					// first SIM.
					if (simCount == 2) {
						int simIndex = SosManager.getInstance(context).getSendMessagDefaultSimId();
						if (simIndex != -1) {
							simId = simInfos.get(simIndex).simId;
						} else {
							simId = simInfos.get(0).simId;
						}
					} else {
						simId = simInfos.get(0).simId;
					}
				}

				String[] numbers = sb.toString().split(";");
				for (String number : numbers) {
					// Every recipient gets the same message through the same simId, and simCount
					// is passed along unchanged.
					MessageSender.sendSMS(context, number, message, simId, -1L, simCount, null);
				}
			}
		});
		thread.start();
	}
}
