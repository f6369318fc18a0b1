/*
 * Runnable that, when run, calls waitWhileRunning on the owning controller and holds nothing but
 * that controller reference.
 */
package com.arcsoft.privarex;

class PlayerBarController$18
    implements Runnable
{

    PlayerBarController$18(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void run()
    {
        controller.waitWhileRunning();
    }

    final PlayerBarController controller;
}
