// Stand-in for the MTOP SDK's transport protocols (mtopsdk.mtop.domain).
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP,
    HTTPSECURE
}
