/*
 * Holds app-wide product values in a lazily created singleton. load copies a raw resource to a
 * temporary file and decrypts it with EncryptUtils. It reads key, secret, qrKey and sendId from
 * the resulting JSON, then deletes the file. ensureLoaded separately parses the product key info
 * from PurchaseManager into modelId and openScheduleOnOff, and may set AppConfig.useAndLink.
 * getInstance does no locking, so the first call should come from one thread.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.encrypt.EncryptUtils;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	private boolean loaded;
	private String key;
	private String secret;
	private String qrKey;
	private String sendId;
	private String modelId;
	private int openScheduleOnOff;

	private static ProductInfo instance;

	public static ProductInfo getInstance() {
		if (instance == null)
			instance = new ProductInfo();
		return instance;
	}

	private ProductInfo() {
	}

	public void load(Context context) {
		// Runs only while key is null or empty. A failed decrypt, or JSON without "key" (optString
		// returns ""), makes the next call try again.
		if (TextUtils.isEmpty(key)) {
			StoragePaths.init(context);
			File file = new File(StoragePaths.getRootDir(), "temp");
			try {
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				// Any old temp file is removed first, so the decrypt never reads stale content.
				if (file.exists())
					file.delete();
				FileOutputStream fos = new FileOutputStream(file);
				InputStream fis = context.getResources().openRawResource(R.raw.icon_app);
				int count = 0;
				byte[] buffer = new byte[1024];
				file.createNewFile();
				// Copies the resource in 1024-byte blocks until read returns -1 at end of stream.
				while ((count = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fis.close();
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Exceptions in either block are only printed, so the getters can return null or empty
			// strings afterwards.
			try {
				String json = EncryptUtils.decrypt(file.getAbsolutePath());
				JSONObject obj = new JSONObject(json);
				key = obj.optString("key");
				secret = obj.optString("secret");
				qrKey = obj.optString("qrkey");
				sendId = obj.optString("sendid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Deleted whether or not decryption succeeded.
			file.delete();
		}
	}

	public String getKey() {
		return key;
	}

	public String getSecret() {
		return secret;
	}

	public String getQrKey() {
		return qrKey;
	}

	public String getSendId() {
		return sendId;
	}

	/**
	 * Parse product info if not yet done.
	 *
	 * @return true if product info was parsed; otherwise false.
	 */
	public boolean ensureLoaded() {
		// Locks on the singleton instance, so it needs getInstance to have run first.
		synchronized (instance) {
			if (!loaded) {
				// loaded becomes true only after a successful parse, so empty input or bad JSON is
				// retried on the next call.
				loaded = parseProductInfo(PurchaseManager.getProductKeyInfo());
			}
		}

		return loaded;
	}

	public String getProductUrl() {
		// Returns null for every call.
		return null;
	}

	/**
	 * Returns false on empty input or bad JSON; a missing or non-numeric useAndLink value turns
	 * useAndLink off.
	 */
	private boolean parseProductInfo(String json) {
		if (TextUtils.isEmpty(json))
			return false;

		try {
			JSONObject jsonObj = new JSONObject(json);
			modelId = jsonObj.optString("Model_ID");
			// optInt gives 0 when the field is missing or not numeric.
			openScheduleOnOff = jsonObj.optInt("OpenScheduleOnOff");


			if (AppConfig.useAndLinkEnabled) {
				int useAndLink = jsonObj.optInt("useAndLink");
				AppConfig.useAndLink = (useAndLink > 0);
				Logger.debug("ProductInfoManager",
						String.format("useAndlink=[%s]", AppConfig.useAndLink));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	public int getOpenScheduleOnOff() {
		return openScheduleOnOff;
	}
}
