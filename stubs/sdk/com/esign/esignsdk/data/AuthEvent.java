// Stand-in for the e-sign SDK's AuthEvent (com.esign.esignsdk.data), which no registry serves.
// Posted on EventBus with the signing result JSON.
package com.esign.esignsdk.data;

public class AuthEvent {
    public String result;
}
