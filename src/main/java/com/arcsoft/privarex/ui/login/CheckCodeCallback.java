/*
 * Handles the server's answer to a check-code request made from the login screen, reaching
 * straight into LoginActivity's fields to drive the UI. The loading dialog is always dismissed
 * first. On success, either the register page handles it through the activity's handler, or the
 * CaptchaPanel is shown or has its countdown restarted. On failure, the result code is mapped to
 * an alert message.
 */
package com.arcsoft.privarex.ui.login;

import com.arcsoft.privarex.cloud.CheckCodeListener;
import com.cmcc.hemuyi.R;

class CheckCodeCallback implements CheckCodeListener
{
  final LoginActivity  activity;

  CheckCodeCallback(
    LoginActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onResult(int code,
                       final String userName,
                       String purpose )
  {
    activity.dismissLoadingDialog();

    if (code == 0) {
      // The CaptchaPanel is created lazily on the first success and kept in backPressHandler, so
      // later successes reuse the same panel.
      if (null == activity.backPressHandler) {
        activity.backPressHandler = new CaptchaPanel(activity, activity.findViewById(R.id.login_ll_check_code), activity.loginListener);
      }
      // The current pager page's tag picks the flow: a page tagged "Register" gets message 4 on
      // the activity handler instead of the panel.
      if ("Register".equals(String.valueOf(activity.pageViews.get(activity.pager.getCurrentItem()).getTag()))) {
        // 注册界面点击验证码
        activity.handler.sendEmptyMessage(4);
      } else {
        // If the panel is already showing, only its countdown restarts; otherwise it is shown with
        // the user name, purpose and current page tag.
        if (!activity.backPressHandler.isActive()) {
          activity.backPressHandler.show(userName, purpose, String.valueOf(activity.pageViews.get(activity.pager.getCurrentItem()).getTag()));
        } else {
          activity.backPressHandler.startCountdown();
        }
      }
    } else {
        if (code == 11600) {// 验证码错误
          activity.showAlertDialog(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (code == 11602) {// 验证码过期
          activity.showAlertDialog(activity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
        } else if (code == 11603 || code == 11307) {// 手机号码已被绑定
          activity.showAlertDialog(activity.getString(R.string.info_title), R.string.register_mobile_already_exist);
        }else if (code == 11604){//账号不存在
          activity.showAlertDialog(activity.getString(R.string.info_title), R.string.smb_login_account_not_exist);
        }else if (code == 11605){//发送验证失败
          activity.showAlertDialog(activity.getString(R.string.info_title), R.string.register_send_check_code_failed);
        }else if (code == 11606){// 需要冷却时间再获取验证码
          activity.showAlertDialog(activity.getString(R.string.info_title), R.string.register_send_check_code_frequently);
          // Here the countdown restarts only when a panel exists and is showing; the null check
          // covers the case where no success has created one yet.
          if (activity.backPressHandler != null && activity.backPressHandler.isActive()) {
            activity.backPressHandler.startCountdown();
          }
        } else {
          activity.showAlertDialog(activity.getString(R.string.info_title), R.string.smb_login_send_check_code_failed);
        }

      }
    }

}
