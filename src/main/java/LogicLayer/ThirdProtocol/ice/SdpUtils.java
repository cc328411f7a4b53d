/*
 * Converts between SDP text and an ice4j Agent. createSDPDescription fills a new session
 * description from the agent through IceSdpUtilsExtend and returns it as text. parseSDP reads the
 * remote SDP in two passes. The first pass collects, for each m= section, its ufrag, password,
 * mid, connection address, port and raw candidate lines into MediaSection holders, plus
 * session-level defaults. The second pass applies each section to the agent stream matching its
 * mid or media name, adds its candidates to the numbered components, and then picks a default
 * remote candidate from the m= port and c= address.
 */
package LogicLayer.ThirdProtocol.ice;

import java.util.ArrayList;
import java.util.List;

import javax.sdp.SdpException;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;

import org.ice4j.Transport;
import org.ice4j.TransportAddress;
import org.ice4j.ice.Agent;
import org.ice4j.ice.CandidateType;
import org.ice4j.ice.Component;
import org.ice4j.ice.IceMediaStream;
import org.ice4j.ice.RemoteCandidate;
import org.opentelecoms.javax.sdp.NistSdpFactory;

/**
 * SDP与ICE Agent之间的转换：生成本地SDP(候选地址、ufrag/pwd)，解析对端SDP并加入远端候选地址。
 * 媒体流按a=mid(没有时按m=行的媒体类型)对应到Agent中同名的流("audio"/"video")。
 */
public class SdpUtils {

    private static final SdpFactory sdpFactory = new NistSdpFactory();

    /**
     * 根据Agent已收集的本地候选地址生成SDP文本。
     */
    public static String createSDPDescription(Agent agent) throws SdpException {
        SessionDescription sdess = sdpFactory.createSessionDescription();
        IceSdpUtilsExtend.initSessionDescription(sdess, agent);
        return sdess.toString();
    }

    /**
     * 解析对端SDP：设置各流的远端ufrag/pwd，并把a=candidate行加入对应组件。
     * 对端没有o=行也可解析。
     */
    public static void parseSDP(Agent agent, String sdp) {
        String sessionUfrag = null;
        String sessionPwd = null;
        List<MediaSection> sections = new ArrayList<MediaSection>();
        MediaSection current = null;
        String sessionConnection = null;

        // Trimming each line after splitting on "\n" accepts both LF and CRLF endings, because
        // trim drops the trailing '\r'.
        for (String rawLine : sdp.split("\n")) {
            String line = rawLine.trim();
            // Only lines of the form "x=..." are kept, so blank lines and anything shorter than
            // two characters are skipped.
            if (line.length() < 2 || line.charAt(1) != '=') {
                continue;
            }
            // Each m= line opens a new section, and later c= and a= lines belong to it until the
            // next m= line. For "m=audio 5000 RTP/AVP 0", name becomes "audio" and port 5000. A
            // non-numeric port becomes -1, which later turns off the default-candidate step for
            // that section.
            if (line.startsWith("m=")) {
                String[] parts = line.substring(2).split(" ");
                current = new MediaSection();
                current.name = parts[0];
                if (parts.length > 1) {
                    current.port = parseInt(parts[1]);
                }
                sections.add(current);
            } else if (line.startsWith("c=")) {
                String[] parts = line.substring(2).split(" ");
                if (parts.length >= 3) {
                    // Before any m= line there are no sections yet, so a session-level address is
                    // kept as the fallback used in the second pass.
                    if (current == null) {
                        sessionConnection = parts[2];
                        for (MediaSection ms : sections) {
                            ms.connection = parts[2];
                        }
                    } else {
                        current.connection = parts[2];
                    }
                }
            } else if (line.startsWith("a=")) {
                String attr = line.substring(2);
                String name = attr;
                String value = null;
                // An attribute without a colon, such as "a=sendrecv", keeps the whole text as its
                // name and has a null value.
                int colon = attr.indexOf(':');
                if (colon != -1) {
                    name = attr.substring(0, colon);
                    value = attr.substring(colon + 1);
                }
                // Session-level ufrag and pwd act as defaults for sections that carry none. Other
                // session-level attributes are dropped.
                if (current == null) {
                    if (IceSdpUtilsExtend.ICE_UFRAG.equals(name)) {
                        sessionUfrag = value;
                    } else if (IceSdpUtilsExtend.ICE_PWD.equals(name)) {
                        sessionPwd = value;
                    }
                } else if (IceSdpUtilsExtend.ICE_UFRAG.equals(name)) {
                    current.ufrag = value;
                } else if (IceSdpUtilsExtend.ICE_PWD.equals(name)) {
                    current.pwd = value;
                } else if (IceSdpUtilsExtend.MID.equals(name)) {
                    current.mid = value;
                } else if ("candidate".equals(name) && value != null) {
                    current.candidates.add(value);
                }
            }
        }

        for (MediaSection ms : sections) {
            // Sections whose mid (or, without a mid, whose media type) names no stream in the
            // agent are skipped entirely, credentials included.
            IceMediaStream stream = agent.getStream(ms.mid != null ? ms.mid : ms.name);
            if (stream == null) {
                continue;
            }
            // A section's own credentials override the session ones. If neither is present, the
            // stream receives null.
            stream.setRemoteUfrag(ms.ufrag != null ? ms.ufrag : sessionUfrag);
            stream.setRemotePassword(ms.pwd != null ? ms.pwd : sessionPwd);

            for (String candidate : ms.candidates) {
                addRemoteCandidate(stream, candidate);
            }

            // m=行端口与c=地址给出的是缺省候选地址
            Component rtp = stream.getComponent(1);
            // The default is set only when a candidate with exactly this address, port and UDP
            // transport was already added from the a=candidate lines. An SDP with no candidates
            // therefore leaves no default.
            String connection = ms.connection != null ? ms.connection : sessionConnection;
            if (rtp != null && connection != null && ms.port > 0) {
                RemoteCandidate def = rtp.findRemoteCandidate(
                        new TransportAddress(connection, ms.port, Transport.UDP));
                if (def != null) {
                    rtp.setDefaultRemoteCandidate(def);
                }
            }
        }
    }

    /**
     * candidate值格式: foundation componentId transport priority address port typ type
     * [raddr address rport port]
     */
    private static void addRemoteCandidate(IceMediaStream stream, String value) {
        String[] tokens = value.trim().split("\\s+");
        if (tokens.length < 8) {
            return;
        }
        String foundation = tokens[0];
        int componentId = parseInt(tokens[1]);
        // Transport names are lower-cased before parsing, so "UDP" and "udp" read the same.
        Transport transport = Transport.parse(tokens[2].toLowerCase());
        // Unlike ports, which fall back to -1, a non-numeric priority throws NumberFormatException
        // out of parseSDP.
        long priority = Long.parseLong(tokens[3]);
        String address = tokens[4];
        int port = parseInt(tokens[5]);
        CandidateType type = CandidateType.parse(tokens[7]);

        // A component id the stream does not have, such as -1 from a bad number, drops the
        // candidate.
        Component component = stream.getComponent(componentId);
        if (component == null) {
            return;
        }

        RemoteCandidate related = null;
        String relatedAddress = null;
        int relatedPort = -1;
        // Key/value pairs after the type are read two at a time from index 8. Unknown keys such as
        // "generation" are passed over, and an odd trailing token is ignored.
        for (int i = 8; i + 1 < tokens.length; i += 2) {
            if ("raddr".equals(tokens[i])) {
                relatedAddress = tokens[i + 1];
            } else if ("rport".equals(tokens[i])) {
                relatedPort = parseInt(tokens[i + 1]);
            }
        }
        // The related candidate is looked up only among candidates already added to this
        // component. A reflexive candidate listed before its host base therefore gets null as its
        // related candidate.
        if (relatedAddress != null && relatedPort > 0) {
            related = component.findRemoteCandidate(
                    new TransportAddress(relatedAddress, relatedPort, transport));
        }

        TransportAddress transportAddress = new TransportAddress(address, port, transport);
        component.addRemoteCandidate(new RemoteCandidate(transportAddress, component, type,
                foundation, priority, related));
    }

    /**
     * Returning -1 for non-numeric text lets callers test for a positive value instead of catching
     * exceptions.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Holds per-section values from the first pass. port stays -1 when the m= line has no port or
     * an unreadable one.
     */
    private static class MediaSection {
        String name;
        int port = -1;
        String connection;
        String ufrag;
        String pwd;
        String mid;
        List<String> candidates = new ArrayList<String>();
    }
}
