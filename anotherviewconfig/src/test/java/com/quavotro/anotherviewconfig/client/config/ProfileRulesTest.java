/*
 * Checks the profile manager's naming, deletion and import rules against the exact Portuguese
 * messages it returns. JUnit creates a new instance for each test method, so each test starts from
 * a new manager seeded with the default snapshot.
 */
package com.quavotro.anotherviewconfig.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class ProfileRulesTest {

    private final ConfigProfileManager profiles = new ConfigProfileManager(null);
    private final ConfigSnapshot live = ConfigSnapshot.defaults();

    @Test
    void namesAreCheckedMadeUniqueAndCappedAndTheLastProfileStays() {
        profiles.loadOrInitialize(live);
        assertEquals("Digite um nome para o novo perfil.", profiles.createProfile("   ", live).message());
        assertEquals("Pvp", profiles.createProfile("Pvp", live).profile().name);
        // " pvp " is trimmed to "pvp", which clashes with "Pvp" regardless of case, so the manager
        // adds the suffix " (2)".
        assertEquals("pvp (2)", profiles.createProfile(" pvp ", live).profile().name);
        String longName = "A".repeat(40);
        // Forty A's are cut to 32. The second copy clashes with the first, so its base is cut to
        // 28, and 28 plus the 4 characters of " (2)" is again 32.
        assertEquals("A".repeat(32), profiles.createProfile(longName, live).profile().name);
        assertEquals("A".repeat(28) + " (2)", profiles.createProfile(longName, live).profile().name);

        ConfigProfileManager.OperationResult res = null;
        // Deletes every profile in turn. res keeps the result of the last call, which must be
        // refused, so one profile stays and it is the active one.
        for (ConfigProfileManager.ConfigProfile p : profiles.getProfiles()) {
            res = profiles.deleteProfile(p.id);
        }
        assertEquals("Não é possível excluir o único perfil restante.", res.message());
        assertEquals(1, profiles.getProfiles().size());
        assertEquals(profiles.getProfiles().get(0).id, profiles.getActiveProfileId());
    }

    @Test
    void brokenOrTamperedCodesAreRefused() throws Exception {
        profiles.loadOrInitialize(live);
        String code = profiles.exportProfileCode(profiles.getActiveProfileId(), live).exportedCode();
        // Swaps the final character for a different digit, so the code no longer matches its check
        // value.
        String tampered = code.substring(0, code.length() - 1) + (code.endsWith("0") ? "1" : "0");
        // The hash is the first 16 hex characters of SHA-256 over the fixed prefix plus everything
        // before the last dot. Because the check value is computed correctly here, the hash check
        // passes and the import has to fail at Base64 decoding instead.
        String badPayload = "AVC1.%%%";
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest(("anotherviewconfig-profile-v1:" + badPayload).getBytes(StandardCharsets.UTF_8))).substring(0, 16);

        assertEquals("Cole um código de perfil antes de importar.", profiles.importProfileCode(" ", "", live).message());
        assertEquals("Formato inválido: o código deve começar com AVC1.", profiles.importProfileCode("XYZ.a.b", "", live).message());
        assertEquals("Código alterado ou corrompido (hash de verificação inválido).", profiles.importProfileCode(tampered, "", live).message());
        assertEquals("Código Base64 inválido.", profiles.importProfileCode(badPayload + "." + hash, "", live).message());
        // None of the refused imports may add a profile.
        assertFalse(profiles.getProfiles().size() > 1);
    }
}
