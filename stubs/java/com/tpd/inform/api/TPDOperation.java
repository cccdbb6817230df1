// Stand-in for the storage array client API: the operations a session may be authorized for.
package com.tpd.inform.api;

public enum TPDOperation {
    ADD_LICENSE
}
