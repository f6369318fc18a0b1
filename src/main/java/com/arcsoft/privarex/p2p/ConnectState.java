/*
 * Stages of a per-peer connection attempt, which P2pManager.createConnection reads to decide
 * whether to connect again.
 */
package com.arcsoft.privarex.p2p;

enum ConnectState {
    NotStart,
    Connecting,
    Failed,
    Success;
}
