package io.papermc.paperweight.userdev;

/**
 * Stand-in for paperweight's choice of production artifact: the two values the SDK sets.
 */
public enum ReobfArtifactConfiguration {
    MOJANG_PRODUCTION,
    REOBF_PRODUCTION;

    public static ReobfArtifactConfiguration getMOJANG_PRODUCTION() {
        return MOJANG_PRODUCTION;
    }

    public static ReobfArtifactConfiguration getREOBF_PRODUCTION() {
        return REOBF_PRODUCTION;
    }
}
