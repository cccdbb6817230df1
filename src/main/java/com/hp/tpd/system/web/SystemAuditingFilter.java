package com.hp.tpd.system.web;

import com.hp.tpd.foundation.resteasy.filters.AuditingFilter;

import javax.ws.rs.ext.Provider;

/**
 * SystemAuditingFilter
 */
@Provider
public class SystemAuditingFilter extends AuditingFilter {

}
