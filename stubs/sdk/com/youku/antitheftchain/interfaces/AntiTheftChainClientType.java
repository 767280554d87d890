// Stand-in for the anti-theft chain's client kinds (com.youku.antitheftchain.interfaces, not in
// this tree).
package com.youku.antitheftchain.interfaces;

public enum AntiTheftChainClientType {
    Internal,
    External
}
