package com.youku.playerservice.util;

/**
 * Quality names by stream type, as QualityMapping has them.
 */
class QualityUtil$1 extends QualityNames {
}
