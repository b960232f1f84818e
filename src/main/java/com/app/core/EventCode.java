/*
 * Shared int codes: 1001 to 1007 for task lifecycle events, 2001 for finishing all, and LEVEL
 * values that CacheScanner2 stores as a file's status.
 */
package com.app.core;

public interface EventCode {

    int EVENT_START = 1001;
    int EVENT_PROGRESS = 1002;
    int EVENT_PAUSE = 1003;
    int EVENT_RESUME = 1004;
    int EVENT_STOP = 1005;
    int EVENT_ERROR = 1006;
    int EVENT_DONE = 1007;

    int EVENT_FINISH_ALL = 2001;

    int LEVEL_NEWER = 1;
    int LEVEL_SAME = 2;
    int LEVEL_UNKNOWN = 3;
    int LEVEL_OTHER = 4;
    int LEVEL_STALE = 5;
    int LEVEL_RECENT = 6;
    int LEVEL_IGNORED = 7;

}
