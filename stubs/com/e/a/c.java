// Stand-in for the Umeng analytics SDK (obfuscated com.e.a), which no Maven registry serves: the
// scenario type (EScenarioType).
package com.e.a;

public enum c {
    E_UM_NORMAL
}
