/*
 * Wraps a list and a map of BaseModel objects built from JSON arrays. toMap turns an array into
 * ChannelModels keyed by channel id. The fillWithJSONArray methods build the list by instantiating
 * the given model class for each element. The three-argument form keeps at most two articles,
 * favouring those whose content file is not yet cached. Only the list crosses a parcel.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.newscenterlib.Config;
import com.eldevan.newscenterlib.cache.MD5Lock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BodyModel implements BaseModel {

	private Map<String, BaseModel> map = new HashMap<String, BaseModel>();

	private List<BaseModel> list = new ArrayList<BaseModel>();
	
	public BodyModel() {
		
	}
	
	public BodyModel(List<BaseModel> list) {
		this.list = list;
	}
	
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

	@Override
	public int compareTo(BaseModel arg0) {

		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void fillWithJSONObject(JSONObject json) {
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the list is written; writeList stores each element together with its type so that
		// CREATOR can rebuild it.
		dest.writeList(list);
	}
	
	@Override
	public Map<String, BaseModel> toMap(JSONArray jsonArray) {
		
		// Clears and refills the same map instance that getMap returns, so any holder of it sees
		// the new contents. When a channel id repeats, only the last entry for it is kept.
		map.clear();
		
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			
			ChannelModel channel = new ChannelModel();
			channel.fillWithJSONObject(json);
			
			map.put(channel.getId(), channel);
		}
		
		return map;
	}
	
	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> cls) {
		try {
				// cls is instantiated by reflection, so it needs an accessible no-argument
				// constructor. If instantiation fails, the error is printed and the list keeps the
				// elements parsed before the failure.
				list.clear();
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					BaseModel object = (BaseModel) cls.newInstance();
					object.fillWithJSONObject(jsonArray.optJSONObject(i));
					list.add(object);
				}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	// Picks up to two articles other than the given id, preferring ones not cached yet
	@Override
	public void fillWithJSONArray(JSONArray jsonArray,
			Class<?> cls, String id) {
		List<BaseModel> cacheList = new ArrayList<BaseModel>();
		try {
			list.clear();
			int length = jsonArray.length();
			int num = 0;
			for (int i = 0; i < length; i++) {
				// The limit is checked before the next element is parsed. The method therefore
				// returns as soon as two uncached articles are collected, and the cached fallback
				// below never runs in that case.
				if (num>=2) {
					return;
				}
				BaseModel object = (BaseModel) cls.newInstance();
				object.fillWithJSONObject(jsonArray.optJSONObject(i));
				
				// cls must produce ArticleModel instances; otherwise this cast throws
				// ClassCastException, which is not caught here.
				if (((ArticleModel)object).getId().equals(id)) {
					continue; 
				}
				
				String md5 = MD5Lock.getMD5(((ArticleModel)object).getId());
				// A null from FileUtils.isExist means not cached. Cached articles are held in
				// cacheList, in array order, as fallbacks.
				if (FileUtils.isExist(Config.CHANNELSCACHE_CONTENT+"/"+((ArticleModel)object).getChannelId(),md5)==null) {
					list.add(object);
					num++;
				}else {
					cacheList.add(object);
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// Tops the list up to two from cacheList. Example: elements [given id, B cached, C
		// uncached, D cached] yield list [C] and cacheList [B, D], so B is added and the result is
		// [C, B].
		if (cacheList.size()>=2) {
			if (list.size() == 0) {
				for (int i=0;i<2;i++) {
					list.add(cacheList.get(i));
				}
			}else if (list.size()==1) {
				list.add(cacheList.get(0));
			}
		}else if (cacheList.size()==1 && list.size()<2) {
			list.add(cacheList.get(0));
		}
	}
	
	public static final Parcelable.Creator<BodyModel> CREATOR = new Parcelable.Creator<BodyModel>() {
		public BodyModel[] newArray(int size) {
			return new BodyModel[size];
		}

		public BodyModel createFromParcel(Parcel in) {
			BodyModel body = new BodyModel();
			// Only the list is restored and the map starts empty. Elements are resolved with this
			// class's class loader.
			body.setList(in.readArrayList(BodyModel.class.getClassLoader()));

			return body;
		}
		
	};

}
