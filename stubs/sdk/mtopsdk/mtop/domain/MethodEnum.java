// Stand-in for the MTOP SDK's request methods (mtopsdk.mtop.domain).
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET,
    POST
}
