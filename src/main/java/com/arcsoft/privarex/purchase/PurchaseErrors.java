/*
 * Turns numeric purchase error codes into localized messages from string resources, and logs the
 * manager's last error text on every call.
 */
package com.arcsoft.privarex.purchase;

import android.content.Context;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.PasswordRules;
import com.cmcc.hemuyi.R;

public class PurchaseErrors
{
	public static String getErrorMessage(Context context,int errorCode) {
		// Passing 0 as the default means unknown codes give an empty string.
		return getErrorMessageWithDefault(context, errorCode, 0);
	}
	
	public static String getErrorMessageWithDefault(Context context,int errorCode,int defaultMessageId) {
		String message = "";
		Logger.error("LeCamErrorParser","last error : " + PurchaseManager.getLastErrorString());
		switch (errorCode) {
       
		case 4:
	    case 6:
          	// Codes 4 and 6 share the connection-failed message.
          	message = context.getString(R.string.connect_server_failed);
         	break;
		case 5:
          	message = context.getString(R.string.connect_server_timeout);
         	break;
		case 11205:
			message = context.getString(R.string.user_not_exsit);
			break;
		case 11223:
		case 11224:
			// Both length codes fill the message with the password rules' minimum and maximum
			// lengths.
			message = context.getString(R.string.wrong_password_length,PasswordRules.getMinPasswordLength(),PasswordRules.getMaxPasswordLength());
			break;
		case 11228:
			message = context.getString(R.string.reset_password_forbidden);
			break;
		case 11011:
			message = context.getString(R.string.invalid_email);
			break;
 		case 10001:
			message = context.getString(R.string.server_busy);
			break;
		case 11222:
			message = context.getString(R.string.old_password_wrong);
			break;
 		default:
			// A defaultMessageId of 0 keeps the empty string, so code 11999 with default 0 returns
			// "".
			if (defaultMessageId!=0) {
				message = context.getString(defaultMessageId);
			}
			break;
		}
		return message;
	}
}
