/*
 * Builds and fills SDP session descriptions from an ice4j Agent for ICE with trickle.
 * initSessionDescription is the entry point. It adds the ice-options attribute and sets the origin
 * from the default candidate of component 1 of the first stream. It then creates one media line
 * per stream and has initMediaDescription fill it with mid, candidate attributes and the default
 * connection. Last, it calls setIceCredentials to add ufrag and pwd. createTrickleUpdate is used
 * on its own and builds the attribute batch sent when more local candidates arrive, or an
 * end-of-candidates marker when there are none.
 */
package LogicLayer.ThirdProtocol.ice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sdp.Attribute;
import javax.sdp.MediaDescription;
import javax.sdp.Origin;
import javax.sdp.SdpException;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;

import org.ice4j.TransportAddress;
import org.ice4j.ice.Agent;
import org.ice4j.ice.Candidate;
import org.ice4j.ice.Component;
import org.ice4j.ice.IceMediaStream;
import org.ice4j.ice.LocalCandidate;
import org.ice4j.ice.sdp.CandidateAttribute;
import org.opentelecoms.javax.sdp.NistSdpFactory;

public class IceSdpUtilsExtend {
    private static final String END_OF_CANDIDATES = "end-of-candidates";
    public static final String ICE_OPTIONS = "ice-options";
    public static final String ICE_OPTION_TRICKLE = "trickle";
    public static final String ICE_PWD = "ice-pwd";
    public static final String ICE_UFRAG = "ice-ufrag";
    public static final String MID = "mid";
    private static final String RTCP = "rtcp";
    private static final SdpFactory sdpFactory = new NistSdpFactory();
    private static final Logger logger = Logger.getLogger(IceSdpUtilsExtend.class.getName());

    /**
     * Appends ice-ufrag and ice-pwd as session-level attributes. A null argument throws
     * NullPointerException before sDes is touched. A failure while creating or setting the
     * attributes is only logged at INFO, so the caller cannot tell that the credentials were not
     * added.
     */
    public static void setIceCredentials(SessionDescription sDes, String uFrag, String pwd) throws NullPointerException {
        if (sDes != null && uFrag != null && pwd != null) {
            try {
                // Passing true asks for a vector even when the session has no attributes yet; the
                // vector is set back on sDes after both additions.
                Vector<Attribute> sessionAttributes = sDes.getAttributes(true);
                sessionAttributes.add(sdpFactory.createAttribute("ice-ufrag", uFrag));
                sessionAttributes.add(sdpFactory.createAttribute("ice-pwd", pwd));
                sDes.setAttributes(sessionAttributes);
            } catch (Exception cause) {
                logger.log(Level.INFO, "Failed to set ICE credentials for some weird reason", cause);
            }

        } else {
            throw new NullPointerException("sDes, uFrag and pwd, cannot be null");
        }
    }

    /**
     * Tags the m-line with mid set to the stream name, then adds a candidate attribute for each
     * local candidate of each component. The m-line port and c-line come from the first
     * component's default candidate. An rtcp attribute is added only when component 2 exists and
     * its default port is not the RTP port plus one: RTP 5000 with RTCP 5001 adds nothing, while
     * RTCP 6000 adds "rtcp 6000". SdpException is rethrown as IllegalArgumentException.
     */
    public static void initMediaDescription(MediaDescription mediaDescription, IceMediaStream iceMediaStream) {
        try {
            mediaDescription.setAttribute("mid", iceMediaStream.getName());
            // Remembers the first component in iteration order. The stream must have at least one
            // component that has a default candidate, because the default address is read from it
            // unconditionally.
            Component firstComponent = null;
            for (Component component : iceMediaStream.getComponents()) {
                if (firstComponent == null) {
                    firstComponent = component;
                }
                // Candidates are appended straight to the vector returned here, with no later
                // setAttributes call.
                Vector attributes = mediaDescription.getAttributes(true);
                for (Candidate<?> candidate : component.getLocalCandidates()) {
                    attributes.add(new CandidateAttribute(candidate));
                }
            }
            TransportAddress defaultAddress = firstComponent.getDefaultCandidate().getTransportAddress();
            mediaDescription.getMedia().setMediaPort(defaultAddress.getPort());
            // The address type follows the family of the default address; the network type is
            // always "IN".
            String s = defaultAddress.isIPv6() ? "IP6" : "IP4";
            mediaDescription.setConnection(sdpFactory.createConnection("IN", s, defaultAddress.getHostAddress()));
            Component rtcpComponent = iceMediaStream.getComponent(2);
            if (rtcpComponent != null) {
                TransportAddress defaultRtcpCandidate = rtcpComponent.getDefaultCandidate().getTransportAddress();
                if (defaultRtcpCandidate.getPort() != defaultAddress.getPort() + 1) {
                    mediaDescription.setAttribute("rtcp", Integer.toString(defaultRtcpCandidate.getPort()));
                }
            }

        } catch (SdpException exc) {
            throw new IllegalArgumentException("Something went wrong when setting default candidates", exc);
        }
    }

    /**
     * Fills sDes from the agent: it adds session options, replaces the origin, replaces all media
     * descriptions with one per agent stream, and then adds the ICE credentials. The agent needs
     * at least one stream whose component 1 has a default candidate.
     */
    public static void initSessionDescription(SessionDescription sDes, Agent agent) throws IllegalArgumentException {
        StringBuilder allOptionsBuilder = new StringBuilder();
        // Only "trickle" is ever appended, so allOptions is always "trickle" and the length check
        // below always passes.
        allOptionsBuilder.append("trickle").append(" ");
        String allOptions = allOptionsBuilder.toString().trim();
        try {
            if (allOptions.length() > 0) {
                Vector<Attribute> sessionAttributes = sDes.getAttributes(true);
                sessionAttributes.add(sdpFactory.createAttribute("ice-options", allOptions));
            }
            TransportAddress defaultAddress = agent.getStreams().get(0).getComponent(1).getDefaultCandidate().getTransportAddress();
            String addressFamily;
            if (defaultAddress.isIPv6()) {
                addressFamily = "IP6";
            } else {
                addressFamily = "IP4";
            }
            Origin o = sDes.getOrigin();
            // An existing origin is kept and only its address and address type are replaced. When
            // there is no origin, or its username is "user", a new origin is built with username
            // ice4j.org, session id 0 and version 0.
            if (o != null && !"user".equals(o.getUsername())) {
                o.setAddress(defaultAddress.getHostAddress());
                o.setAddressType(addressFamily);
            } else {
                o = sdpFactory.createOrigin("ice4j.org", 0L, 0L, "IN", addressFamily, defaultAddress.getHostAddress());
            }
            sDes.setOrigin(o);

            List<IceMediaStream> streams = agent.getStreams();
            // Media lines follow the agent's stream order. Each one starts with port 0, profile
            // RTP/AVP and payload format 0, and initMediaDescription then sets the real port and
            // connection.
            Vector<MediaDescription> mDescs = new Vector<MediaDescription>(agent.getStreamCount());
            for (IceMediaStream stream : streams) {
                MediaDescription mLine = sdpFactory.createMediaDescription(
                        stream.getName(),
                        0,
                        1,
                        "RTP/AVP",
                        new int[]{0});
                initMediaDescription(mLine, stream);
                mDescs.add(mLine);
            }

            sDes.setMediaDescriptions(mDescs);

        } catch (SdpException exc) {
            throw new IllegalArgumentException("Something went wrong when setting ICE options", exc);
        }

        // Runs outside the try block, so an SdpException above skips the credentials. A null ufrag
        // or password ends in NullPointerException.
        setIceCredentials(sDes, agent.getLocalUfrag(), agent.getLocalPassword());
    }

    /**
     * For a non-empty collection, returns a mid attribute followed by one candidate attribute per
     * candidate. Three candidates from stream "audio" give four entries: mid audio, then the three
     * candidates. The mid comes from the last candidate iterated, so all candidates are expected
     * to share one stream. A null or empty collection gives a single end-of-candidates attribute
     * with no value.
     */
    public static Collection<Attribute> createTrickleUpdate(Collection<LocalCandidate> localCandidates) {
        Object trickleUpdate;
        if (localCandidates != null && localCandidates.size() != 0) {
            // The extra slot holds the mid attribute, which is inserted at index 0 after the loop
            // once the stream name is known.
            List<Attribute> trickleUpdate1 = new ArrayList<Attribute>(localCandidates.size() + 1);
            String streamName = null;
            for (LocalCandidate candidate : localCandidates) {
                streamName = candidate.getParentComponent().getParentStream().getName();
                trickleUpdate1.add(new CandidateAttribute(candidate));
            }
            trickleUpdate1.add(0, sdpFactory.createAttribute("mid", streamName));
            trickleUpdate = trickleUpdate1;
        } else {
            List<Attribute> trickleUpdate1 = new ArrayList<Attribute>(1);
            trickleUpdate1.add(sdpFactory.createAttribute("end-of-candidates", (String) null));
            trickleUpdate = trickleUpdate1;
        }

        return (Collection<Attribute>) trickleUpdate;
    }
}
