/*
 * Wraps outgoing commands in a JSON envelope and turns server replies into ResponseJson objects.
 * generateRequest puts the command, ids and session fields into a head object next to the caller's
 * body. The two parsers read the reply's head and keep the body only when result is 1 or 2. On
 * result -6 they log the account out through AccountController, using the Context given to the
 * constructor. The deprecated methods only forward to the two parsers.
 */
package com.eldevan.common.utils;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.account.AccountController;

import org.json.JSONException;
import org.json.JSONObject;

public class NewJsonUtil
{
	private static final String TAG = "JsonUtil";
	private Context mContext;
	
	public NewJsonUtil(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Returns the envelope as text, or null if any put throws JSONException. The head key for
	 * actId is written as actid in lower case.
	 */
	public String generateRequest(String cmd, String mid, String actId,
			String sessionId, String sessionSign, JSONObject body)
	{
		JSONObject jsonHeader = new JSONObject();
		JSONObject request = new JSONObject();

		try
		{
			jsonHeader.put("cmd", cmd);
			jsonHeader.put("mid", mid);
			jsonHeader.put("actid", actId);
			jsonHeader.put("sessionId", sessionId);
			jsonHeader.put("sessionSign", sessionSign);
			
			request.put("head", jsonHeader);
			request.put("dataMode", "4");
			request.put("body", body);
			request.put("digest", "123498213r9j3f9ij");
            // session credentials stay out of the log
            Log.d(TAG, "request:" + cmd);
            
			return request.toString();
			
		}
		catch (JSONException e)
		{
            Log.e(TAG, e.toString());
		}

		return null;
	}

	/**
	 * The result object is created before parsing, so it is non-null even for non-JSON text or a
	 * missing head, result, sessionId or resultDesc. Fields read before the failing key stay set,
	 * and body is not assigned.
	 */
	public ResponseJson parseResponsedJson(String responesedJson)
	{
		ResponseJson responseJSON = null;
		try
		{
			responseJSON = new ResponseJson();
			JSONObject jsonObject = new JSONObject(responesedJson);
			JSONObject jsonHead = jsonObject.getJSONObject("head");

			responseJSON.head.result = jsonHead.getInt("result");
			// mid is optional: any failure reading it is swallowed and parsing goes on.
			try
			{
				responseJSON.head.mid = jsonHead.getString("mid");
			}
			catch (Exception e)
			{
			}
			responseJSON.head.sessionId = jsonHead.getString("sessionId");
			responseJSON.head.resultDesc = jsonHead
					.getString("resultDesc");

			if (responseJSON.head.result == 1 || responseJSON.head.result == 2)
			{
				// body may be an array or an object; the object is read only when optJSONArray
				// gives null.
				responseJSON.body = jsonObject.optJSONArray("body");
				if (responseJSON.body == null)
				{
					responseJSON.body = jsonObject
							.optJSONObject("body");
				}

			}
			else if(responseJSON.head.result == -6)
			{
				AccountController.getInstance(mContext).logout(mContext);
				Log.e(TAG, "invalid session!!");
				responseJSON.body = null;
			}
			else
			{
				responseJSON.body = null;
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return responseJSON;
	}
	/**
	 * Reads the same head as parseResponsedJson, except sessionId; on success body must be an
	 * object holding news and next. Any Exception is printed and the partly filled object is
	 * returned. If next is missing, an array under news is already stored, but the object fallback
	 * and sessionId are skipped.
	 */
	public ResponseJson parseResponsedJsonNew(String responesedJson)
	{
		ResponseJson responseJSON = null;
		try
		{
			responseJSON = new ResponseJson();
			JSONObject jsonObject = new JSONObject(responesedJson);
			JSONObject jsonHead = jsonObject.getJSONObject("head");

			responseJSON.head.result = jsonHead.getInt("result");
			try
			{
				responseJSON.head.mid = jsonHead.getString("mid");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			responseJSON.head.resultDesc = jsonHead
					.getString("resultDesc");

			if (responseJSON.head.result == 1 || responseJSON.head.result == 2)
			{
				JSONObject bodyJsonObject = jsonObject.getJSONObject("body");
				responseJSON.body = bodyJsonObject.optJSONArray("news");
				JSONObject nextJsonObject = bodyJsonObject.getJSONObject("next");
				// the paging id of "next" is kept as the session id
				responseJSON.head.sessionId = nextJsonObject.getString("id");
				if (responseJSON.body == null)
				{
					responseJSON.body = bodyJsonObject
							.optJSONObject("news");
				}
				
			}
			else if(responseJSON.head.result == -6)
			{
				AccountController.getInstance(mContext).logout(mContext);
				Log.e(TAG, "invalid session!!");
				responseJSON.body = null;
			}
			else
			{
				responseJSON.body = null;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * The Object and Array variants reach the same parser, which picks array or object from the
	 * reply itself.
	 */
	@Deprecated
	public ResponseJson parseResponseBody2Object(final String data)
	{
		return parseResponsedJson(data);
	}

	@Deprecated
	public ResponseJson parseResponseBody2Array(final String data)
	{
		return parseResponsedJson(data);
	}
	@Deprecated
	public ResponseJson parseResponseBody2ArrayNew(final String data)
	{
		return parseResponsedJsonNew(data);		
	}
}
