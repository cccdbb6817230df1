package com.hp.tpd.system.web;

import com.hp.tpd.share.resteasy.filters.LoggingFilter;

import javax.ws.rs.ext.Provider;

/**
 * SystemLoggingFilter
 * Logging Filter for System
 */
@Provider
public class SystemLoggingFilter extends LoggingFilter {

}
