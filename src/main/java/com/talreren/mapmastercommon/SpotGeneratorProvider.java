/*
 * Lets activities reach the shared spot generator: BaseMapActivity casts the Application to this
 * type.
 */
package com.talreren.mapmastercommon;

import com.talreren.mapmastercommon.utils.SpotGenerator;

public interface SpotGeneratorProvider {
    SpotGenerator getSpotGenerator();
}
