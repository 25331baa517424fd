/*
 * Downloads the list of post codes from the server and hands it to a listener as PostCodeInfo
 * objects. getPostCodeInfoJsonDataFromServer posts a JSON body carrying only the tag
 * getAllPostCode through PostCodeInfoRestClient. The reply's posts array is read entry by entry,
 * keeping just each postcode string. No shared state is written. The listener given to the
 * constructor receives the result on success, on a failed request and on request-building errors.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.IPostCodeInfoDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.model.PostCodeInfo;
import com.bravefen.customers.restclient.PostCodeInfoRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostCodeInfoDao implements IPostCodeInfoDao {
	private Context context;
	private OnSuccessPostCodeInfoMessageHandler onSuccessPostCodeInfoMessageHandler;
	

	//Constructor
	public PostCodeInfoDao(Context context,OnSuccessPostCodeInfoMessageHandler onSuccessPostCodeInfoMessageHandler) 
	{
		
		this.context = context;
		// Each result path in getPostCodeInfoJsonDataFromServer calls this handler.
		this.onSuccessPostCodeInfoMessageHandler=onSuccessPostCodeInfoMessageHandler;
	}

	@Override
	public void getPostCodeInfoJsonDataFromServer() throws Exception
	{
				
	try
	{
		// The body holds only the tag; no customer id or filter is sent.
		JSONObject json = new JSONObject();

		
		 json.put("tag", "getAllPostCode");
		 
		HttpEntity entity = null;
        try
        {
            entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
        } catch (Exception e2) {
        }
        PostCodeInfoRestClient.post(context, "", entity, json.toString(),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                    	
                    	try {
                    		// The list is created before posts is read, so the empty and non-empty
                    		// branches both send this same list object.
                    		List<PostCodeInfo> postCodeInfoList=new ArrayList<PostCodeInfo>();
    	                	JSONArray jArray=response.getJSONArray("posts");
    	                	// An empty array sends the empty list, whereas a parse error sends
    	                	// null.
    	                	if(jArray.length()>0)
        					{
        					           // Example: posts [{postcode:"AB1"},{postcode:"CD2"}] gives
        					           // two PostCodeInfo objects in reply order, each with only
        					           // the post code set.
        					           for (int j = 0; j < jArray.length(); j++) {
        					        	    PostCodeInfo postCodeInfo=new PostCodeInfo();
        	    	                        //one by one Json data get here
        	    	                        JSONObject jObject = jArray.getJSONObject(j);              
        	    	                        // Any other keys in an entry are ignored. A missing
        	    	                        // postcode key throws, and the whole list is then
        	    	                        // dropped in favour of null.
        	    	                        postCodeInfo.setPostCode(jObject.getString("postcode"));
        	    	                        postCodeInfoList.add(postCodeInfo);     	                      
        	    	                         
        	    	                    }
        					        onSuccessPostCodeInfoMessageHandler.onSuccessMessage(true, postCodeInfoList);
        					}
        					else
        					{
        						onSuccessPostCodeInfoMessageHandler.onSuccessMessage(true, postCodeInfoList);
        					}
    	                	
                		} catch (Exception e) {
                			Log.e("Error",e.getMessage());
                			onSuccessPostCodeInfoMessageHandler.onSuccessMessage(true,null);
    					}
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // Logging is wrapped in its own try, so an exception while logging does
                        // not stop the callback below.
                        try {
							Log.e("Connection",error.getMessage());
						} catch (Exception e) {
							Log.e("", e.getMessage());
							
							
						}
                        // A failed request reports an empty list, as an empty reply does.
                        onSuccessPostCodeInfoMessageHandler.onSuccessMessage(true, new ArrayList<PostCodeInfo>());
                    }

                });
	}
	catch(Exception x)
	{
		// Errors while building or posting the request are printed and then reported as an empty
		// list, the same as a failed request.
		try {
			throw new Exception(x.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		onSuccessPostCodeInfoMessageHandler.onSuccessMessage(true, new ArrayList<PostCodeInfo>());
	}

	}


	/**
	 * The Boolean is always true from this class. The list is null only after a parse error, and
	 * empty when the reply holds none or the request fails.
	 */
	public interface OnSuccessPostCodeInfoMessageHandler
	{
		void onSuccessMessage(Boolean val, List<PostCodeInfo>  postCodeInfoList );
	}
	
	
}
