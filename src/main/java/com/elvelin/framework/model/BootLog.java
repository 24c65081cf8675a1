/*
 * Serializable value for one startup log entry: user, device brand, pattern, platform, front-end
 * version name and number, debug flag, usage time and system version.
 */
package com.elvelin.framework.model;

import java.io.Serializable;

public class BootLog implements Serializable {
     public String UserID;
     public String BrandName;
     public String Pattern;
     public String Platform;
     public String FrontVersion;
     public int FrontVersionNumber;
     public String IsDebug;
     public String UsageTime;
     public String SystemVersion;

    /**
     * Copies each argument into the public field of the same name without checks, so nulls are
     * stored as given.
     */
    public BootLog(String UserID,String BrandName,String Pattern,String Platform,String FrontVersion,
                   int FrontVersionNumber,String IsDebug,String UsageTime,String SystemVersion){
        this.UserID = UserID;
        this.BrandName = BrandName;
        this.Pattern = Pattern;
        this.Platform = Platform;
        this.FrontVersion = FrontVersion;
        this.FrontVersionNumber = FrontVersionNumber;
        this.IsDebug = IsDebug;
        this.UsageTime = UsageTime;
        this.SystemVersion = SystemVersion;
    }
}
