// Stand-in for the e-sign SDK's AuthEvent (com.esign.esignsdk.data), which no registry serves.
// The signing result (JSON) the app awaits on EventBus; this stand-in posts none.
package com.esign.esignsdk.data;

public class AuthEvent {
    public String result;
}
