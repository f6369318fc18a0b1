// Stand-in for the P2P SDK's file-transfer event type (native libP2PWrapper is not available here).
package com.arcsoft.p2p;

public class TransSessionEvent {
}
