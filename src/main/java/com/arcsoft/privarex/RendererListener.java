/*
 * Declares a single callback, onRendererReady, that receives a ShareDialogController.
 */
package com.arcsoft.privarex;

import com.arcsoft.ui.ShareDialogController;

public abstract interface RendererListener
{
  public abstract void onRendererReady(ShareDialogController shareDialogController);
}
