package com.youku.playerservice.util;

/**
 * Quality names by stream type, as QualityMapping has them.
 */
class QualityListNames extends QualityNames {
}
