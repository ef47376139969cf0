/*
 * Common-side entry point that does no work: it only exposes the mod id and a logger that drops
 * every message.
 */
package com.quavotro.anotherviewconfig;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

public class AnotherViewConfigMod implements ModInitializer {

    public static final String MOD_ID = "anotherviewconfig";

    public static final Logger LOGGER = NOPLogger.NOP_LOGGER;

    @Override
    public void onInitialize() {
        // Nenhuma lógica necessária aqui
    }
}
