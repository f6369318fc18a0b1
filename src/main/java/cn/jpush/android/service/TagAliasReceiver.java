/*
 * Finishes pending tag and alias requests when a broadcast arrives. It reads a sequence number and
 * a code from the intent, then looks up that sequence's entry in the TagAliasCache singleton. It
 * removes the entry and passes its alias and tags to the entry's callback. The reported code is
 * SUCCESS when the action matches STRINGS[5]; otherwise it is the intent's code. Afterwards it
 * calls release on the cache with the context.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.api.TagAliasEntry;
import cn.jpush.android.util.Logger;

public class TagAliasReceiver extends BroadcastReceiver {
	/**
	 * Filled once in the static block. The indexes serve as log tag (10), log messages, extra keys
	 * (8, 9) and the success action (5).
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[11];
		strings[0] = decrypt("");
		strings[1] = decrypt("");
		strings[2] = decrypt("");
		strings[3] = decrypt("");
		strings[4] = decrypt("");
		strings[5] = decrypt("");
		strings[6] = decrypt("");
		strings[7] = decrypt("");
		strings[8] = decrypt("");
		strings[9] = decrypt("");
		strings[10] = decrypt("");
		STRINGS = strings;
	}

	// Strings are stored XOR-obfuscated with a repeating five-value key.
	private static String decrypt(String value) {
		// Same per-position scheme as elsewhere with different keys: index 6 gives 6 % 5 = 1, so
		// key 54.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 12;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			Logger.error(STRINGS[10], STRINGS[2]);
		} else {
			// -1 is the marker for a missing sequence extra. A missing code extra falls back to 0.
			long seq = intent.getLongExtra(STRINGS[8], -1L);
			int code = intent.getIntExtra(STRINGS[9], 0);
			if (seq == -1L) {
				Logger.warn(STRINGS[10], STRINGS[0]);
			} else {
				Logger.debug(STRINGS[10], STRINGS[7] + seq + STRINGS[4]
						+ String.valueOf(TagAliasCache.getInstance().size()));
				// Calling equals on the constant means a null action takes the else branch instead
				// of throwing.
				if (STRINGS[5].equals(intent.getAction())) {
					Logger.debug(STRINGS[10], STRINGS[6] + seq);
					TagAliasEntry entry = TagAliasCache.getInstance()
							.get(seq);
					if (entry == null) {
						Logger.warn(STRINGS[10], STRINGS[3] + seq);
					} else {
						TagAliasCallback callback = entry.callback;
						// The entry is removed before the callback runs, so it is gone even if the
						// callback throws.
						TagAliasCache.getInstance().remove(seq);
						if (callback != null) {
							// The code extra is ignored here; success is always reported.
							callback.gotResult(JPushInterface.ErrorCode.SUCCESS,
									entry.alias, entry.tags);
						}
					}
				} else {
					Logger.debug(STRINGS[10], STRINGS[1] + code + STRINGS[7] + seq);
					TagAliasEntry entry = TagAliasCache.getInstance()
							.get(seq);
					if (entry == null) {
						Logger.warn(STRINGS[10], STRINGS[3] + seq);
					} else {
						TagAliasCallback callback = entry.callback;
						TagAliasCache.getInstance().remove(seq);
						if (callback != null) {
							// The code is passed through unchanged, so it is 0 when the extra was
							// missing.
							callback.gotResult(code,
									entry.alias, entry.tags);
						}
					}
				}
				// Runs after both branches, even when no entry was found. It is skipped when the
				// intent is null or the sequence extra is missing.
				TagAliasCache.getInstance().release(context);
			}
		}
	}
}
