/*
 * Defers replacing the mod JAR until the game's JVM has exited. armShutdownSwap records a
 * PendingSwap and registers a single shutdown hook. At exit, that hook launches a detached
 * PowerShell or /bin/sh process that waits for this process's PID to disappear, then moves the
 * staged JAR into place with a temporary backup of the current one. PENDING_SWAP is shared, so a
 * later arm call replaces an earlier one and the hook uses whatever is set at shutdown.
 * findNewerStagedJar and cleanupUpdatesDirectory scan the updates folder by the version embedded
 * in each JAR, picking the newest or deleting leftovers.
 */
package com.quavotro.anotherviewconfig.client.update;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

/**
 * Instalação do JAR com swap adiado até o JVM terminar.
 */
public final class UpdateInstaller {
    /**
     * Paths arrive absolute and normalized when built by armShutdownSwap. version is carried along
     * but not passed to the swap process.
     */
    public record PendingSwap(Path stagedJar, Path currentModJar, Path targetJar, String version) {}

    /**
     * Latest armed swap; null means the shutdown hook does nothing.
     */
    private static final AtomicReference<PendingSwap> PENDING_SWAP = new AtomicReference<>();
    /**
     * Flips once, so repeated armShutdownSwap calls register only one hook.
     */
    private static final AtomicBoolean HOOK_REGISTERED = new AtomicBoolean(false);
    /**
     * Guards the hook body so at most one swap process is launched per JVM.
     */
    private static final AtomicBoolean HOOK_EXECUTED = new AtomicBoolean(false);

    // Espera o processo do jogo encerrar e então troca o JAR atual pelo preparado, com backup e novas tentativas.
    private static final String WINDOWS_SWAP_SCRIPT = String.join("\n",
            "$ErrorActionPreference = 'Stop'",
            "$pidVal = [int]$env:AVC_PID",
            "$staged = $env:AVC_STAGED",
            "$old = $env:AVC_OLD",
            "$target = $env:AVC_TARGET",
            "for ($w = 0; $w -lt 90; $w++) {",
            "  if (-not (Get-Process -Id $pidVal -ErrorAction SilentlyContinue)) { break }",
            "  Start-Sleep -Milliseconds 500",
            "}",
            "Start-Sleep -Milliseconds 350",
            "$tmp = $target + '.tmp'",
            "$bak = $old + '.bak'",
            "for ($i = 0; $i -lt 15; $i++) {",
            "  try {",
            "    if (-not (Test-Path -LiteralPath $staged)) { break }",
            "    Copy-Item -LiteralPath $staged -Destination $tmp -Force",
            "    if (Test-Path -LiteralPath $old) { Move-Item -LiteralPath $old -Destination $bak -Force }",
            "    Move-Item -LiteralPath $tmp -Destination $target -Force",
            "    if (Test-Path -LiteralPath $bak) { Remove-Item -LiteralPath $bak -Force -ErrorAction SilentlyContinue }",
            "    Remove-Item -LiteralPath $staged -Force -ErrorAction SilentlyContinue",
            "    break",
            "  } catch {",
            "    if ((Test-Path -LiteralPath $bak) -and (-not (Test-Path -LiteralPath $old))) { try { Move-Item -LiteralPath $bak -Destination $old -Force } catch {} }",
            "    if (Test-Path -LiteralPath $tmp) { Remove-Item -LiteralPath $tmp -Force -ErrorAction SilentlyContinue }",
            "    Start-Sleep -Milliseconds 500",
            "  }",
            "}");

    // Mesma troca para sistemas POSIX, executada via /bin/sh.
    private static final String POSIX_SWAP_SCRIPT =
            "PID_VAL=\"$AVC_PID\"; "
                    + "i=0; while [ $i -lt 90 ] && kill -0 \"$PID_VAL\" 2>/dev/null; do sleep 0.5; i=$((i+1)); done; "
                    + "sleep 0.3; "
                    + "[ -f \"$AVC_STAGED\" ] || exit 0; "
                    + "TMP_FILE=\"$AVC_TARGET.tmp\"; "
                    + "BAK_FILE=\"$AVC_OLD.bak\"; "
                    + "cp -f \"$AVC_STAGED\" \"$TMP_FILE\" || exit 1; "
                    + "if [ -f \"$AVC_OLD\" ]; then "
                    + "mv -f \"$AVC_OLD\" \"$BAK_FILE\" || { rm -f \"$TMP_FILE\"; exit 1; }; "
                    + "fi; "
                    + "if mv -f \"$TMP_FILE\" \"$AVC_TARGET\"; then "
                    + "  rm -f \"$BAK_FILE\" \"$AVC_STAGED\"; "
                    + "else "
                    + "  [ -f \"$BAK_FILE\" ] && [ ! -f \"$AVC_OLD\" ] && mv -f \"$BAK_FILE\" \"$AVC_OLD\"; "
                    + "  rm -f \"$TMP_FILE\"; "
                    + "fi";

    private UpdateInstaller() {}

    /**
     * Places the new JAR beside the current one under a sanitized name, e.g. /mods/current.jar
     * yields /mods/<sanitized name>. A path without a parent directory throws
     * IllegalArgumentException instead of returning a path.
     */
    public static Path resolveTargetJarPath(Path currentModJar, String assetFileName, String fallbackVersion) {
        Path parent = currentModJar.toAbsolutePath().normalize().getParent();
        if (parent == null) {
            throw new IllegalArgumentException("Diretório do JAR atual inválido: " + currentModJar);
        }
        // The asset name is never resolved directly; only the result of sanitizeJarFileName is
        // joined to the parent.
        String safeName = UpdateVerifier.sanitizeJarFileName(assetFileName, fallbackVersion);
        return parent.resolve(safeName).normalize();
    }

    /**
     * Paths are made absolute now because the swap script runs in another process and must not
     * depend on the working directory.
     */
    public static void armShutdownSwap(Path stagedJar, Path currentModJar, Path targetJar, String version) {
        PENDING_SWAP.set(new PendingSwap(
                stagedJar.toAbsolutePath().normalize(),
                currentModJar.toAbsolutePath().normalize(),
                targetJar.toAbsolutePath().normalize(),
                version));

        // Later calls skip this block and only replace PENDING_SWAP, which the existing hook reads
        // at exit.
        if (HOOK_REGISTERED.compareAndSet(false, true)) {
            Thread hook = new Thread(() -> {
                PendingSwap swap = PENDING_SWAP.get();
                // The swap is read at shutdown time, so the most recent arm call wins. An unarmed
                // swap or a second run exits early.
                if (swap == null || !HOOK_EXECUTED.compareAndSet(false, true)) {
                    return;
                }
                try {
                    // Passing this JVM's pid lets the child poll until the game exits (up to 90
                    // polls of half a second, about 45 s) before touching files. Any Throwable is
                    // swallowed so shutdown is not disrupted.
                    launchDetachedSwapProcess(swap, ProcessHandle.current().pid());
                } catch (Throwable ignored) {
                }
            }, "anotherviewconfig-update-swap");
            Runtime.getRuntime().addShutdownHook(hook);
        }
    }

    public static PendingSwap getPendingSwap() {
        return PENDING_SWAP.get();
    }

    /**
     * Returns the JAR with the highest embedded version strictly newer than currentVersion.
     * Example: with current 1.2.0 and staged 1.2.5 and 1.3.0, 1.3.0 is chosen. Empty results come
     * from a missing directory, no qualifying JAR, or a listing IOException.
     */
    public static Optional<Path> findNewerStagedJar(Path updatesDir, String currentVersion, String modId) {
        if (updatesDir == null || !Files.isDirectory(updatesDir)) {
            return Optional.empty();
        }
        Path bestPath = null;
        ModVersion bestVer = null;
        try (Stream<Path> list = Files.list(updatesDir)) {
            for (Path candidate : list.toList()) {
                if (!Files.isRegularFile(candidate)) continue;
                String name = candidate.getFileName().toString().toLowerCase(Locale.ROOT);
                if (!name.endsWith(".jar")) continue;

                Optional<String> embeddedVerOpt = UpdateVerifier.readEmbeddedModVersion(candidate, modId);
                // A JAR whose embedded version is missing or blank is never a candidate.
                if (embeddedVerOpt.isEmpty() || embeddedVerOpt.get().isEmpty()) {
                    continue;
                }
                String embeddedVer = embeddedVerOpt.get();

                if (!ModVersion.isNewer(currentVersion, embeddedVer)) continue;
                // A version that passes isNewer but fails tryParse is still skipped, since ranking
                // needs a parsed ModVersion.
                Optional<ModVersion> parsed = ModVersion.tryParse(embeddedVer);
                if (parsed.isPresent() && (bestVer == null || parsed.get().compareTo(bestVer) > 0)) {
                    bestVer = parsed.get();
                    bestPath = candidate;
                }
            }
        } catch (IOException ignored) {
        }
        return Optional.ofNullable(bestPath);
    }

    /**
     * Deletes .part, .tmp and .bak leftovers, JARs with no readable embedded version, and JARs not
     * newer than currentVersion. Each file has its own try, so one failed delete does not stop the
     * scan.
     */
    public static void cleanupUpdatesDirectory(Path updatesDir, String currentVersion, String modId) {
        if (updatesDir == null || !Files.isDirectory(updatesDir)) {
            return;
        }
        try (Stream<Path> list = Files.list(updatesDir)) {
            for (Path p : list.toList()) {
                try {
                if (!Files.isRegularFile(p)) continue;
                String lower = p.getFileName().toString().toLowerCase(Locale.ROOT);
                
                if (lower.endsWith(".part") || lower.endsWith(".tmp") || lower.endsWith(".bak")) {
                    Files.deleteIfExists(p);
                    continue;
                }
                
                if (lower.endsWith(".jar")) {
                    Optional<String> embedded = UpdateVerifier.readEmbeddedModVersion(p, modId);
                    if (embedded.isEmpty()) {
                        Files.deleteIfExists(p);
                        continue;
                    }
                    
                    // A present but empty version string is kept rather than deleted, unlike a
                    // missing one.
                    if (!embedded.get().isEmpty() && !ModVersion.isNewer(currentVersion, embedded.get())) {
                        Files.deleteIfExists(p);
                    }
                }
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Starts the swap script for the current OS and returns without waiting for it. The JAR paths
     * travel only in AVC_* environment variables, so the script text stays fixed and the paths are
     * never spliced into the command line.
     */
    public static Process launchDetachedSwapProcess(PendingSwap swap, long processPid) throws IOException {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        ProcessBuilder pb;
        if (os.contains("win")) {
            // -EncodedCommand expects Base64 of UTF-16LE text, which also avoids quoting problems
            // with the multi-line script.
            String encodedCommand = Base64.getEncoder().encodeToString(WINDOWS_SWAP_SCRIPT.getBytes(StandardCharsets.UTF_16LE));
            pb = new ProcessBuilder(
                    "powershell.exe",
                    "-NoProfile",
                    "-NonInteractive",
                    "-ExecutionPolicy", "Bypass",
                    "-WindowStyle", "Hidden",
                    "-EncodedCommand", encodedCommand);
        } else {
            pb = new ProcessBuilder("/bin/sh", "-c", POSIX_SWAP_SCRIPT);
        }

        pb.environment().put("AVC_PID", Long.toString(processPid));
        pb.environment().put("AVC_STAGED", swap.stagedJar().toString());
        pb.environment().put("AVC_OLD", swap.currentModJar().toString());
        pb.environment().put("AVC_TARGET", swap.targetJar().toString());
        // Discarding output keeps the child from blocking on a full pipe once no parent remains to
        // read it.
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);

        Process proc = pb.start();
        try {
            // Closing stdin right away means the child never waits for input from a JVM that is
            // about to exit.
            proc.getOutputStream().close();
        } catch (IOException ignored) {
        }
        return proc;
    }
}
