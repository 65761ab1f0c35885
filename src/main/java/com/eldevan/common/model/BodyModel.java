/*
 * Wraps a list of BaseModel items and a map of channels keyed by id, both built from JSON arrays.
 * One array fill creates an instance of the given class for each element by reflection. The other
 * picks at most two ArticleModel entries other than a given id, preferring those whose body is not
 * yet cached. toMap rebuilds the map from ChannelModel objects. Only the list goes into a Parcel.
 */
package com.eldevan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BodyModel implements BaseModel {
	private List<BaseModel> list;

	
	private Map<String, BaseModel> map = new HashMap<String, BaseModel>();

	public Map<String, BaseModel> getMap() {
		return map;
	}

	public void setMap(Map<String, BaseModel> map) {
		this.map = map;
	}

	public List<BaseModel> getList() {
		return list;
	}

	public void setList(List<BaseModel> list) {
		this.list = list;
	}

	/**
	 * Starts with an empty list, which the fill methods clear and append to.
	 */
	public BodyModel() {
		this.list = new ArrayList<BaseModel>();
	}

	public BodyModel(List<BaseModel> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the list is written; the map is not parceled, so a copy made by CREATOR has an
		// empty map.
		dest.writeList(this.list);
	}

	public static final Parcelable.Creator<BodyModel> CREATOR = new Creator<BodyModel>() {

		@Override
		public BodyModel[] newArray(int size) {
			return new BodyModel[size];
		}

		@Override
		public BodyModel createFromParcel(Parcel source) {
			BodyModel bodyModel = new BodyModel();
			bodyModel.setList(source.readArrayList(BodyModel.class
					.getClassLoader()));
			return bodyModel;
		}
	};


	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {

	}

	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls) {
		try {
			// cls must have an accessible no-argument constructor. A reflection failure is only
			// printed, leaving the list holding whatever was added before it.
			this.list.clear();
			BaseModel basemodel = null;
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				basemodel = (BaseModel) cls.newInstance();
				basemodel.fillWithJSONObject(jsonArray.optJSONObject(i));
				list.add(basemodel);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls,
			String content) {
		  // Counts the uncached articles added to list; lists collects the cached ones as a
		  // fallback.
		  int number = 0;
		List<BaseModel> lists = new ArrayList<BaseModel>();
		try {
			this.list.clear();
			BaseModel basemodel = null;
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				// two articles not yet cached are enough
				if(number >= 2){
					return;
				}
				basemodel = (BaseModel) cls.newInstance();
				basemodel.fillWithJSONObject(jsonArray.optJSONObject(i));
				// Every element is cast to ArticleModel, so cls must be ArticleModel or a
				// subclass; otherwise a ClassCastException escapes, since only reflection errors
				// are caught. The id equal to content is always left out.
				if(!((ArticleModel)basemodel).getId().equals(content)){
					if(FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/"
							+ ((ArticleModel)basemodel).getChannelId(), MD5Lock.getMD5(((ArticleModel)basemodel).getId())) == null){
						list.add(basemodel);
						number++;
					}else{
						lists.add(basemodel);
					}
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Tops list up to two from the cached fallback. For example, one uncached and three cached
		// articles give list = uncached + lists[0], while zero uncached and one cached give a
		// single entry.
		if(lists.size() >=2){
			if(list.size() == 0){
				for(int j = 0 ;j < 2 ; j++){
					list.add(lists.get(j));
				}
			}else if(list.size() == 1){
				list.add(lists.get(0));
			}
		}else{
			if(lists.size() == 1 && list.size() < 2){
				list.add(lists.get(0));
			}
		}
	}

	@Override
	public Map<String, BaseModel> toMap(JSONArray jsonArray) {
		// Clears and refills the shared map field and returns that same instance. A duplicate id
		// keeps the element that comes last.
		map.clear();
		BaseModel baseModel = null;
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			baseModel = new ChannelModel();
			baseModel.fillWithJSONObject(jsonArray.optJSONObject(i));
			map.put(((ChannelModel) baseModel).getId(), baseModel);
		}
		return map;
	}

	@Override
	public int compareTo(BaseModel another) {
		return 0;
	}

}
