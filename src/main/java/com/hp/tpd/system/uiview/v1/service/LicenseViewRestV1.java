/*
 * Serves license views and installs license keys over REST under /licenseviewservice, using a
 * LicenseViewLogic module looked up per request from the X-API-Version header. The two read
 * endpoints fetch view objects from that module, filter them with a ChrpFilter built from the
 * request URI, wrap them with buildResponse and add metaservice link relations to the resulting
 * entity. The two upload endpoints share one path and link relation and differ only by the content
 * type they consume. JSON uploads pass the key wrapper straight to the logic module. Multipart
 * uploads first validate the key read from a "file" part, and can take the session token from a
 * "SessionToken" form field. Both upload endpoints answer with an accepted response carrying the
 * application task and its URI.
 */
package com.hp.tpd.system.uiview.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.web.InputValidationUtil;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.LicenseKeyWrapper;
import com.hp.tpd.system.uiview.logic.interfaces.LicenseViewLogic;
import com.hp.tpd.system.uiview.v1.model.license.LicenseFeatureViewV1;
import com.hp.tpd.system.uiview.v1.model.license.LicenseViewV1;
import com.hp.tpd.system.web.v1.wrappers.SetLicenseWrapperV1;
import com.tpd.inform.api.TPDOperation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.io.IOUtils;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

@Path("/licenseviewservice")
@RegisterService(value = "licenseviewservice")
public class LicenseViewRestV1 extends ServerResource
{
    private static final Logger logger = Logger.getLogger(LicenseViewRestV1.class);

	public LicenseViewRestV1() throws LogicModuleNotFoundException {

	}

	/**
	 * Narrows the inherited version-based lookup to LicenseViewLogic; every endpoint calls it per
	 * request, so the API version header decides which logic implementation answers.
	 */
	private LicenseViewLogic getLogicModule(String apiVersion)
            throws BaseException {
        return (LicenseViewLogic) getLogicModule(apiVersion,
                LicenseViewLogic.class);
    }

	@GET
	@Path("/summary")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public Response getAll(@HeaderParam("X-API-Version")final String apiVersion, @HeaderParam("Authorization")final String sessionToken, @Context final UriInfo uriInfo) throws BaseException
    {
		// Asks the logic module for license views across systems, passing the base URI and the
		// caller's token.
		final List<LicenseViewV1> wrappers = getLogicModule(apiVersion).getLicenses( uriInfo.getBaseUri(),sessionToken);
		// Filtering happens before links are added, so only the members that are returned get
		// decorated.
		final FilterableViewCollection<LicenseViewV1> collection = new FilterableViewCollection<>(wrappers, LicenseViewV1.class).filter(new ChrpFilter(uriInfo));

		for(LicenseViewV1 wrapper:collection.getMembers()){
			// Builds a link from each summary entry to the per-system license features endpoint,
			// using the entry's system WWN and UID.
			String altPath = getRedirectString(uriInfo, this.getClass(),"getAll", "getSystemLicenseFeatures", wrapper.getSystemWWN(), wrapper.getUID());
			wrapper.addLink("overview", altPath);

			// This check runs once per member, each time with the same base URI, token and
			// ADD_LICENSE operation.
			boolean authorized = SessionCommunicator.isOperationAuthorized(
                uriInfo.getBaseUri(), sessionToken, TPDOperation.ADD_LICENSE);
			if (authorized) {
				// Adds a POST "self" relation that targets the createlicense upload endpoints,
				// filling in the entry's WWN and UID as path values.
				HypermediaUtil.addLinkRelationWithMethod("self",
						"system",
						"licenseviewservice",
						"createlicense",
						"POST", "", uriInfo,
						wrapper, new String[] {wrapper.getSystemWWN(), wrapper.getUID()});
			}
		}

        final Response resp = buildResponse(collection, uriInfo);

        // The cast relies on buildResponse returning a BaseHypermedia entity; version links go on
        // the collection, not on individual members.
        BaseHypermedia licenses = (BaseHypermedia)resp.getEntity();
        HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo, licenses);
    	HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo, licenses);

        return resp;
    }

	@GET
	@Path("/systems/{SystemWWN}/licenseFeatures")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public Response getSystemLicenseFeatures(@HeaderParam("X-API-Version")final String apiVersion, @HeaderParam("Authorization")final String sessionToken, @PathParam("SystemWWN")final String systemWWN, @Context final UriInfo uriInfo) throws BaseException
    {
		final List<LicenseFeatureViewV1> wrappers = getLogicModule(apiVersion).getLicenseFeatures( uriInfo.getBaseUri(),sessionToken, systemWWN);
		final FilterableViewCollection<LicenseFeatureViewV1> collection = new FilterableViewCollection(wrappers, LicenseViewV1.class).filter(new ChrpFilter(uriInfo));
        final Response resp = buildResponse(collection, uriInfo);

        BaseHypermedia licenses = (BaseHypermedia)resp.getEntity();
        HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo, licenses);
    	HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo, licenses);

        return resp;
    }

	@POST
	@Path("/systems/{SystemWWN}/upload")
	@Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@RegisterLinkRelation("createlicense")
	public Response installLicenseKey(
			@HeaderParam("X-API-Version") final String apiVersion,
			@HeaderParam("Authorization") final String sessionToken,
	        final LicenseKeyWrapper parameter,
	        @PathParam("SystemWWN") final String systemWWN,
	        @Context final UriInfo uriInfo) throws BaseException
	{
	    // Hands the deserialized key wrapper to the logic module unchanged; the install runs as a
	    // task that the accepted response points to.
	    final ApplicationTaskResponse response = getLogicModule(apiVersion).setLicenseKey(uriInfo.getBaseUri(), sessionToken, systemWWN, parameter);
	    return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

	/**
	 * Shares its path and link relation with installLicenseKey; JAX-RS picks between the two by
	 * the request's Content-Type.
	 */
	@POST
	@Path("/systems/{SystemWWN}/upload")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@RegisterLinkRelation("createlicense")
	public Response uploadFile(
			@HeaderParam("X-API-Version") final String apiVersion,
	        @HeaderParam("Authorization") String sessionToken,
	        @PathParam("SystemWWN") final String systemWWN,
	        @Context final UriInfo uriInfo,
	        final MultipartFormDataInput licenseFile) throws BaseException
	{
	    // Get API input data
	    Map<String, List<InputPart>> uploadForm = licenseFile.getFormDataMap();
	    // No session token in header, check if multipart
	    if((null == sessionToken) && ( 0 != uploadForm.size() ))
	    {
	        // Taking the session token from the form data
	        List<InputPart> inputParts = uploadForm.get("SessionToken");
	        // With no SessionToken field the token stays null and is passed on as is.
	        if (inputParts != null) {
	            // If several SessionToken parts arrive, the last one that reads successfully wins;
	            // a failed read is only logged and keeps the previous value.
	            for (InputPart inputPart : inputParts) {
	                try {
	                    sessionToken = inputPart.getBody(String.class, null);
	                } catch (IOException e) {
	                    logger.error("Caught exception: " + e);
	                }
	            }
	        }
	    }

	    final SetLicenseWrapperV1 licenseWrapper = new SetLicenseWrapperV1();

	    // A request without a "file" part goes straight to the 404 branch below.
	    if((0 != uploadForm.size()) && (null != uploadForm.get("file")))
	    {
	        List<InputPart> inputParts = uploadForm.get("file");

	        LicenseKeyWrapper parameter = new LicenseKeyWrapper();
	        // Only the first file part that reads without an IOException is installed, because the
	        // method returns from inside the loop.
	        for (InputPart inputPart : inputParts) {
	            try {
	                // Reading file for validation
	                InputStream inputStream = inputPart.getBody(InputStream.class, null);
	                // The reader uses the platform default charset, as does the String built from
	                // the bytes further down.
	                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	                Boolean validLicenseFile = InputValidationUtil.validateLicenseContent(inputStreamReader);
	                if(!validLicenseFile)
	                {
	                    // Invalid content raises the invalid-license-file error for ADD_LICENSE
	                    // instead of installing anything.
	                    throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.ADD_LICENSE, "InvalidAction.INVALID_LICENSE_FILE");
	                }
	                else
	                {
	                    // Reading the file again, the first stream was consumed by the validation
	                    inputStream = inputPart.getBody(InputStream.class, null);
	                }
	                // Reads the whole second stream, so the full file content becomes the license
	                // key.
	                byte [] fileBytes = IOUtils.toByteArray(inputStream);
	                parameter.setLicenseKey(new String(fileBytes));

	                // Calls the same logic method as the JSON variant, with the token taken from
	                // the header or the form.
	                final ApplicationTaskResponse response = getLogicModule(apiVersion).setLicenseKey(uriInfo.getBaseUri(), sessionToken, systemWWN, parameter);
	                return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
	            } catch (IOException e) {
	                // After a read failure the loop moves on to the next file part, if any.
	                logger.error("Caught exception: " + e);
	            }
	        }
	    }
	    else
	    {
	        // No file part in the request
	        Response statusResponse = statusResponse(404);
	        // 404 is returned when no "file" part was sent.
	        return statusResponse;
	    }
	    // None of the file parts could be read
	    Response statusResponse = statusResponse(404);
	    // 404 is also returned when every file part failed to read.
	    return statusResponse;
	}
}
