/*
 * Thin wrappers over the proxy's init and uninit calls that add debug logs of the serial and
 * handle.
 */
package com.arcsoft.privarex.image;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

public class TcpBufferHelper {

    public static long initTcpBufferLogged(
            TCPBufferProxy proxy,
            TCPBufferConfig config, 
            String serial)
    {
        // The second argument is getChannelCount: 38 when AppConfig.DefaultVideoSize equals the
        // Operator constant compared below, else 6.
        long handle = proxy.AM_Tcp_Buffer_Init_Config(config, getChannelCount());
        Logger.debug("SDKWrapper", "InitTcpBuffer " + serial + " ---> " + handle);
        return handle;
    }

    public static void uninitTcpBufferLogged(
            TCPBufferProxy proxy,
            long handle,
            String serial)
    {
        Logger.debug("SDKWrapper", "unitTcpBuffer with config " + serial + " handle = " + handle);
        
        proxy.AM_Tcp_Buffer_Uninit(handle);
    }

    public static long initTcpBuffer(
            TCPBufferProxy proxy,
            TCPBufferConfig config)
    {
        // Unlike the logged variant, this passes getBufferSize (166 or 134) as the second
        // argument.
        return proxy.AM_Tcp_Buffer_Init_Config(config, getBufferSize());
    }

    private static int getChannelCount() {
        return Operator.ChinaMobile == AppConfig.DefaultVideoSize ? 38 : 6;
    }

    private static int getBufferSize() {
        return Operator.ChinaMobile == AppConfig.DefaultVideoSize ? 166 : 134;
    }
}
