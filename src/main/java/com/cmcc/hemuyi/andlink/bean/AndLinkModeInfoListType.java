/*
 * Gson type token that keeps the AndLinkModeInfo element type for parse.
 */
package com.cmcc.hemuyi.andlink.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AndLinkModeInfoListType extends TypeToken<List<AndLinkModeInfo>> {
    AndLinkModeInfoListType() {
    }
}
