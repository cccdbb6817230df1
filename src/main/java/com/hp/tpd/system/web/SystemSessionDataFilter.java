package com.hp.tpd.system.web;

import com.hp.tpd.foundation.web.ClientPreferencesSessionDataFilter;

import javax.ws.rs.ext.Provider;

/**
 * SystemSessionDataFilter
 */

@Provider
public class SystemSessionDataFilter extends ClientPreferencesSessionDataFilter {

}
