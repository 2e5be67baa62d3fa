// Stand-in for the Kuaishou ad-attribution SDK: the kind of game server a player entered.
package com.kwai.monitor.log;

public enum ServerType {
    DedicatedServer
}
