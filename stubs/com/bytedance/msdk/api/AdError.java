/* Stand-in for the GroMore mediation SDK's load error (see adapter.util.Logger). */
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
}
