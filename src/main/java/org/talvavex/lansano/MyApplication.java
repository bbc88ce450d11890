/*
 * Application subclass that exposes itself through a static instance set in onCreate and caches
 * settings for the rest of the app. Getters fill private fields on first use, from the default
 * SharedPreferences or from StorageUtils, and return the cached value after that. Booleans are
 * kept as "true"/"false" strings, with null meaning not loaded. Setters write through an editor
 * with commit() and update or clear the matching cache.
 */
package org.talvavex.lansano;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.umeng.a.a;

import org.talvavex.lansano.core.AppConfig;
import org.talvavex.lansano.core.StorageUtils;

import java.util.List;

public class MyApplication extends Application {

	private SharedPreferences prefs;
	/**
	 * The default name is replaced in onCreate by the key that AppConfig provides.
	 */
	private String adClosedKey = "adClosed";
	/**
	 * 0 means not loaded, so a stored size of 0 would be read from preferences on every call.
	 */
	private int fontSizeCache = 0;
	private String dbInSdCardCache = null;
	private String adClosedCache = null;
	private String sdCardCache = null;
	private String dbInternalCache = null;

	private String dbPathCache = null;
	private String dbNameCache = null;

	private List dbListCache = null;

	private String dbBackupCache = null;

	private String dbCopyCache = null;

	/**
	 * These marker fields record that a lookup happened, so a null value returned by StorageUtils
	 * is cached too instead of being fetched again.
	 */
	private String dbPathKey = null;
	private String dbPathValue = null;
	private String dbNameKey = null;
	private String dbNameValue = null;
	private String dbCheckedCache = null;
	private int cachedSizeFlag = -1;
	
	private String cangTypeCache = null;
	private String cangTypeKey = null;
	private String backupKey = null;
	private String backupValue = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance works for everything started later; before onCreate it
		// returns null.
		instance = this;
		a.c(this);
		// AppConfig must be initialised before its ad-closed key is read on the next line.
		AppConfig.getInstance().init(this);
		this.adClosedKey = AppConfig.getInstance().getAdClosedKey();
		com.umeng.xp.b.a.y =  false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * The cached size is left unchanged; after resetFontCache the next getFontSize reads the new
	 * value.
	 */
	public void setFontSize(int fontSize) { 
		SharedPreferences.Editor editor = getInstance().getPrefs().edit();
		editor.putInt("fontSize", fontSize);
		editor.commit();
	}
	public void setCangType(String cangType) { 
		SharedPreferences.Editor editor = getInstance().getPrefs().edit();
		editor.putString("cangType", cangType);
		// Clearing the cache makes the next getCangType read the value just stored.
		this.cangTypeCache = null;
		editor.commit();
	}
	public void setDbInSdCard(boolean dbInSdCard) {
		SharedPreferences.Editor editor = getInstance().getPrefs().edit();
		editor.putBoolean("dbInSdCard", dbInSdCard);
		editor.commit();
		this.dbInSdCardCache = dbInSdCard ? "true" : "false";
	}

    /**
     * The result is computed once for the process; ctx is used only on that first call, and later
     * calls return the cached answer.
     */
    public boolean isSdCardAvailable(Context ctx) {
        boolean b = true;
        if (this.sdCardCache == null) {
            boolean b1 = StorageUtils.isSdCardAvailable(ctx);
            if (b1) {
            	this.sdCardCache = "true";
            } else {
            	this.sdCardCache = "false";
            }

            b = b1;
        } else {
            b = "true".equalsIgnoreCase(this.sdCardCache);
        }
        return b;
    }

	/**
	 * 重置缓存
	 */
	public void resetFontCache() {
		// Also clears the cached SD card flag, so both values are read from preferences again.
		this.fontSizeCache = 0;
		this.dbInSdCardCache = null;
	}

    public boolean isDbInternal(Context ctx) {

    	boolean b = true;
        if (this.dbInternalCache == null) {
            boolean b2 = StorageUtils.isDbInternal(ctx);
            if (b2) {
            	this.dbInternalCache = "true";
            } else {
            	this.dbInternalCache = "false";
            }

            b = b2;
        } else {
            b = "true".equalsIgnoreCase(this.dbInternalCache);
        }
        return b;
    }
	public void setAdClosed(boolean adClosed) {
		SharedPreferences.Editor editor = getInstance().getPrefs().edit();
		editor.putBoolean(this.adClosedKey, adClosed);
		editor.commit();
		this.adClosedCache = adClosed ? "true" : "false";
	}
	public static MyApplication getInstance() {
		return instance;
	}
	
	public SharedPreferences getPrefs() {
        if (prefs == null) {
        	prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return prefs;
    }

	/**
	 * 获取数据库路径列表
	 * @return 路径列表
	 */
	public List getDbList(Context ctx) { 
		// The list is fetched once and the same object is returned on every later call.
		if (this.dbListCache == null) {
			this.dbListCache = StorageUtils.getDbList(ctx);
		}
        return this.dbListCache;
    }
	public void setDbChecked(boolean dbChecked) {
		SharedPreferences.Editor editor = getInstance().getPrefs().edit();
		editor.putBoolean("dbCheckedForExternal", dbChecked);
		editor.commit();
		this.dbCheckedCache = dbChecked ? "true" : "false";
	}
	public int getFontSize() { 
		if (this.fontSizeCache == 0) {
			// Falls back to 18 when nothing has been stored.
			this.fontSizeCache = this.getPrefs().getInt("fontSize", 18);
		}
        return this.fontSizeCache;
    }
	/**
	 * 获取数据库路径
	 * @return 路径
	 */
	public String getDbPath(Context ctx) {
		if (this.dbPathKey == null) {

			this.dbPathValue = StorageUtils.getDbPath(ctx);
			this.dbPathKey = "get";
		}
        return this.dbPathValue;
    }
	/**
	 * 获取数据库名
	 * @return 名称
	 */
	public String getDbName(Context ctx) {
		if (this.dbNameKey == null) {

			this.dbNameValue = StorageUtils.getDbName(ctx);
			this.dbNameKey = "get";
		}
        return this.dbNameValue;
    }

    /**
     * 数据库是否在外部
     * @return true 表示在外部 
     */
	public boolean isDbInSdCard() {
		if (this.dbInSdCardCache == null) {
			// Defaults to false when the preference has never been written.
			boolean b = this.getPrefs().getBoolean("dbInSdCard", false);
			this.dbInSdCardCache = b ? "true" : "false";
		}
		return "true".equalsIgnoreCase(this.dbInSdCardCache);
	}
	/**
	 * 获取数据库备份路径
	 * @return 路径
	 */
	public String getDbBackup(Context ctx) {
		if (this.backupKey == null) {

			this.backupValue = StorageUtils.getDbBackup(ctx);
			this.backupKey = "get";
		}
        return this.backupValue;
    }

	public boolean isAdClosed() {
		if (this.adClosedCache == null) {
			boolean b = this.getPrefs().getBoolean(this.adClosedKey, false);
			this.adClosedCache = b ? "true" : "false";
		}
		return "true".equalsIgnoreCase(this.adClosedCache);
	}
    /**
     * 数据库位置是否已经自动校对
     * @return true 表示已经校对
     */
	public boolean isDbChecked() {
		if (this.dbCheckedCache == null) {
			boolean b = this.getPrefs().getBoolean("dbCheckedForExternal", false);
			this.dbCheckedCache = b ? "true" : "false";
		}
		return "true".equalsIgnoreCase(this.dbCheckedCache);
    }

	public String getCangType() {
		if (this.cangTypeCache == null) {
			// Defaults to "letter" when no type has been stored.
			this.cangTypeCache = this.getPrefs().getString("cangType", "letter");
		}
		return this.cangTypeCache;
    }
	private static MyApplication instance;
	
}
