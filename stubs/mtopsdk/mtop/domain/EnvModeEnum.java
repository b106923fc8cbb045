// Stand-in for Alibaba's mtopsdk (mtopsdk.mtop.domain): gateway environments; Mtop picks the
// online, pre-release or daily domain from MtopSetting by this value.
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE,
    PREPARE,
    TEST
}
