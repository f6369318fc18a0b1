/*
 * Deletes the cloud account for a username and password. doInBackground calls deleteAccount, which
 * returns the code from CoreCloudAPI.close. onPostExecute passes that code through deliverResult
 * to the optional listener.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

public class DeleteAccountTask
  extends BaseAsyncTask<Void, Void, Integer>
{
  private final String tag = "DeleteAccountTask";
  private String username;
  private String password;
  private final DeleteAccountListener callback;
  
  @Override
  protected Integer doInBackground(Void... params)
  {
    return deleteAccount(params);
  }
  
  @Override
  protected void onPostExecute(Integer result)
  {
    deliverResult(result);
  }
  
  public DeleteAccountTask(String username, String password, DeleteAccountListener callback)
  {
    this.username = username;
    this.password = password;
    this.callback = callback;
  }
  
  protected Integer deleteAccount(Void... params)
  {
    // Only the username is logged, while the password goes straight to close.
    Logger.verbose("DeleteAccountTask", 
    		String.format("Delete account start: username=[%s]", new Object[] { username }));
    int result = CoreCloudAPI.getInstance().close(username, password);
    Logger.info("DeleteAccountTask", "Delete account result: " + result);
    
    return Integer.valueOf(result);
  }
  
  protected void deliverResult(Integer result)
  {
    // With a null listener, the code is discarded once it has been logged.
    if (callback != null) {
      callback.onResult(result.intValue());
    }
  }
}
