/*
 * Picks the BaseConfig subclass for the app's distribution channel and forwards setting lookups to
 * it. The constructor reads the channel from the manifest meta-data key UMENG_CHANNEL, then builds
 * the configuration once. Every later call reuses that cached object. A missing package entry
 * leaves the channel null and selects the plain BaseConfig, as does a channel that matches none of
 * the listed names.
 */
package com.calnonor.qlauncher.customer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calnonor.qlauncher.R;

import java.util.HashMap;

public class CustomerManager {

    private Context mContext;
    private String mCustomer = null;
    private BaseConfig mCurrentConfiguration = null;
    private static CustomerManager instance;

    public CustomerManager(Context context) {
        super();
        // Keeps the application context so the singleton does not hold on to a short-lived
        // Activity context.
        mContext = context.getApplicationContext();
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            mCustomer = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Choosing the configuration here means the map getters below, which skip the null check,
        // find it already set.
        getCustomerConfiguration();
    }

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static CustomerManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerManager(context);
        }
        return instance;
    }

    public String getChannel() {
        return mCustomer;
    }

    public BaseConfig getCustomerConfiguration() {

        // Matching is case-insensitive and the first matching branch wins; the result is cached
        // for the manager's lifetime.
        if (mCurrentConfiguration == null) {
            if (mCustomer == null) {
                mCurrentConfiguration = new BaseConfig();
            } else if (mCustomer.equalsIgnoreCase("乐蛙")) {
                mCurrentConfiguration = new Lewa();
            } else if (mCustomer.equalsIgnoreCase("原道")) {
                mCurrentConfiguration = new Pad();
            } else if (mCustomer.equalsIgnoreCase("康佳")) {
                mCurrentConfiguration = new Kangjia();
            }  else if (mCustomer.equalsIgnoreCase("康佳大客户定制")) {
                mCurrentConfiguration = new KangjiaSOne();
            }  else if (mCustomer.equalsIgnoreCase("隆科品顺鑫")) {
                mCurrentConfiguration = new LongkePinshunxin();
            }  else if (mCustomer.equalsIgnoreCase("诺亚信")) {
                mCurrentConfiguration = new Nuoyaxin();
            }  else if (mCustomer.equalsIgnoreCase("老年之声")) {
                mCurrentConfiguration = new Cnr();
            } else {
                mCurrentConfiguration = new BaseConfig();
            }
        }
        return mCurrentConfiguration;
    }
    
    public boolean isPad() {
    	if(mCurrentConfiguration == null){
    		getCustomerConfiguration();
    	}
        return  mCurrentConfiguration.isPad(); 
    }
    
    public String getPresetPath() {
        if(mCurrentConfiguration == null){
        	getCustomerConfiguration();
        }
        return  mCurrentConfiguration.getPresetPath(); 
    }
    
    public BaseConfig.CellInfo getReConfiguredCell(String name) {
        if(mCurrentConfiguration == null){
        	getCustomerConfiguration();
        }
        return  mCurrentConfiguration.getReConfiguredCell(name); 
    }
    
    public BaseConfig.AppInfo getReConfiguredApp(String name) {
        if(mCurrentConfiguration == null){
        	getCustomerConfiguration();
        }
        return  mCurrentConfiguration.getReConfiguredApp(name); 
    }
    
    public HashMap<Integer, BaseConfig.CellInfo> getReConfiguredCells(){
    	return  mCurrentConfiguration.getReConfiguredCells(); 
    }
    
    public HashMap<Integer, BaseConfig.CellInfo> getSuperAddCells(){
    	return  mCurrentConfiguration.getSuperAddCells(); 
    }
    
    
    /**
     * Unlike the instance isPad, this reads the channel string resource rather than the manifest
     * meta-data and tests it for a marker substring, without consulting the chosen configuration.
     */
    public static boolean isPad(Context context) {
        return context.getString(R.string.umeng_channel) != null
                && (context.getString(R.string.umeng_channel).contains("平板"));
    }
}
