// Stand-in for the native push-notification library (UPNS) behind com.arcsoft.upns.UPNS: a Robolectric
// shadow. Push devices, unread message counts and notification e-mail addresses come from the stand-in
// cloud (standin.World); an address list belongs to an account (by name, or the signed-in session's).
package com.cmcc.hemuyi.shadows;

import com.arcsoft.upns.EmailAddressItem;
import com.arcsoft.upns.Result;
import com.arcsoft.upns.Ret_AllEmailAvailable;
import com.arcsoft.upns.Ret_GetEmailList;
import com.arcsoft.upns.Ret_GetMessageCount;
import com.arcsoft.upns.Ret_RegisterDevice;
import com.arcsoft.upns.TimeZoneSetting;
import com.arcsoft.upns.UPNS;
import com.cmcc.hemuyi.standin.World;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = UPNS.class, isInAndroidSdk = false)
public class ShadowUPNS {
	private boolean inited;

	/**
	 * Robolectric runs this empty __staticInitializer__ in place of UPNS's own static initializer,
	 * so none of that class's static set-up happens under this shadow.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	private static <T extends Result> T result(T r, int code) {
		r.iRetCode = code;
		if (code != 0) r.strError = "error " + code;
		return r;
	}

	private World.Account account(String uid) {
		World.Account a = World.get().account(uid);
		return a != null ? a : World.get().current();
	}

	@Implementation
	protected int InitNative(String conf, String version, String appId, String productKey, String prefName,
			boolean test, String logFile, boolean writeLog, String secret, String lang, String scmUrl) {
		if (scmUrl != null) return inited ? UPNS.UPNS_SUCCESS : UPNS.UPNS_ERR_UNINIT;
		if (appId == null || appId.isEmpty() || productKey == null || productKey.isEmpty()) return UPNS.UPNS_ERR_INVALIDARG;
		inited = true;
		return UPNS.UPNS_SUCCESS;
	}

	@Implementation
	protected String GetSDKVersion() {
		return "standin";
	}

	@Implementation
	protected void SetTimeout(int seconds) {
	}

	@Implementation
	protected Result SetSubscribeType(int devId, int type) {
		return result(new Result(), inited ? 0 : UPNS.UPNS_ERR_UNINIT);
	}

	@Implementation
	protected Result EditDeviceInfo(int devId, String name, String remark, TimeZoneSetting tz, String locale,
			String osVersion, String other) {
		return result(new Result(), inited ? 0 : UPNS.UPNS_ERR_UNINIT);
	}

	/** The push device id of this phone install: the same id for the same unique id. */
	@Implementation
	protected Ret_RegisterDevice RegisterDevice(String uniqueId, int type, int os, String name, String remark, String token,
			int subscribe, String appVersion, String model, TimeZoneSetting tz, String locale, String osVersion,
			String other) {
		Ret_RegisterDevice r = result(new Ret_RegisterDevice(), inited ? 0 : UPNS.UPNS_ERR_UNINIT);
		if (!inited) return r;
		if (uniqueId == null || uniqueId.isEmpty()) return result(r, UPNS.UPNS_ERR_NEEDCOREAPIPARAMS);
		r.iDeviceID = (uniqueId.hashCode() & 0x7fffffff) % 1000000 + 1;
		return r;
	}

	private Ret_GetMessageCount count(World.Account a) {
		Ret_GetMessageCount r = new Ret_GetMessageCount();
		if (!inited || a == null) {
			r.iRetCode = inited ? UPNS.UPNS_ERR_USERVERIFY : UPNS.UPNS_ERR_UNINIT;
			return r;
		}
		r.iCount = World.get().unreadMessages(World.ownerKey(a), null);
		return r;
	}

	@Implementation
	protected Ret_GetMessageCount GetMessageCountDevID(int devId) {
		return count(World.get().current());
	}

	@Implementation
	protected Ret_GetMessageCount GetMessageCountUniID(String uid) {
		return count(account(uid));
	}

	private Result addEmail(World.Account a, String email) {
		if (a == null) return result(new Result(), UPNS.UPNS_ERR_USERVERIFY);
		if (email == null || !email.contains("@")) return result(new Result(), UPNS.UPNS_ERR_INVALIDEMAIL);
		if (a.upnsEmails.contains(email)) return result(new Result(), UPNS.UPNS_ERR_INVALIDNEWMAIL);
		a.upnsEmails.add(email);
		World.get().save();
		return result(new Result(), 0);
	}

	@Implementation
	protected Result AddEmailsByDevID(int devId, String email, boolean def) {
		return addEmail(World.get().current(), email);
	}

	@Implementation
	protected Result AddEmailsByUniID(String uid, String email, boolean def) {
		return addEmail(account(uid), email);
	}

	private Result removeEmail(World.Account a, String email) {
		if (a == null) return result(new Result(), UPNS.UPNS_ERR_USERVERIFY);
		if (!a.upnsEmails.remove(email)) return result(new Result(), UPNS.UPNS_ERR_INVALIDOLDEMAIL);
		World.get().save();
		return result(new Result(), 0);
	}

	@Implementation
	protected Result RemoveEmailsByDevID(int devId, String email) {
		return removeEmail(World.get().current(), email);
	}

	@Implementation
	protected Result RemoveEmailsByUniID(String uid, String email) {
		return removeEmail(account(uid), email);
	}

	private Result editEmail(World.Account a, String oldEmail, String newEmail) {
		if (a == null) return result(new Result(), UPNS.UPNS_ERR_USERVERIFY);
		int i = a.upnsEmails.indexOf(oldEmail);
		if (i < 0) return result(new Result(), UPNS.UPNS_ERR_INVALIDOLDEMAIL);
		if (newEmail == null || !newEmail.contains("@")) return result(new Result(), UPNS.UPNS_ERR_INVALIDEMAIL);
		if (a.upnsEmails.contains(newEmail)) return result(new Result(), UPNS.UPNS_ERR_INVALIDNEWMAIL);
		a.upnsEmails.set(i, newEmail);
		World.get().save();
		return result(new Result(), 0);
	}

	@Implementation
	protected Result EditEmailByDevID(int devId, String oldEmail, String newEmail, boolean enable, boolean def) {
		return editEmail(World.get().current(), oldEmail, newEmail);
	}

	@Implementation
	protected Result EditEmailByUniID(String uid, String oldEmail, String newEmail, boolean enable, boolean def) {
		return editEmail(account(uid), oldEmail, newEmail);
	}

	private Ret_GetEmailList emails(World.Account a) {
		Ret_GetEmailList r = result(new Ret_GetEmailList(), a == null ? UPNS.UPNS_ERR_USERVERIFY : 0);
		if (a == null) return r;
		r.arrEmailAddress = new EmailAddressItem[a.upnsEmails.size()];
		for (int i = 0; i < r.arrEmailAddress.length; i++) {
			r.arrEmailAddress[i] = new EmailAddressItem();
			r.arrEmailAddress[i].strEmailAdress = a.upnsEmails.get(i);
		}
		r.iArrSize = r.arrEmailAddress.length;
		return r;
	}

	@Implementation
	protected Ret_GetEmailList GetEmailListByDevID(int devId, String type) {
		return emails(World.get().current());
	}

	@Implementation
	protected Ret_GetEmailList GetEmailListByUniID(String uid, String type) {
		return emails(account(uid));
	}

	private Result enableAll(World.Account a, boolean enabled) {
		if (a == null) return result(new Result(), UPNS.UPNS_ERR_USERVERIFY);
		a.upnsAllEmail = enabled;
		World.get().save();
		return result(new Result(), 0);
	}

	@Implementation
	protected Result EnableAllEmailByDevID(int devId, boolean enabled) {
		return enableAll(World.get().current(), enabled);
	}

	@Implementation
	protected Result EnableAllEmailByUniID(String uid, boolean enabled) {
		return enableAll(account(uid), enabled);
	}

	private Ret_AllEmailAvailable allAvailable(World.Account a) {
		Ret_AllEmailAvailable r = result(new Ret_AllEmailAvailable(), a == null ? UPNS.UPNS_ERR_USERVERIFY : 0);
		r.bAllEmailAvailable = a != null && a.upnsAllEmail;
		return r;
	}

	@Implementation
	protected Ret_AllEmailAvailable IsAllEmailAvailableByDevID(int devId) {
		return allAvailable(World.get().current());
	}

	@Implementation
	protected Ret_AllEmailAvailable IsAllEmailAvailableByUniID(String uid) {
		return allAvailable(account(uid));
	}
}
