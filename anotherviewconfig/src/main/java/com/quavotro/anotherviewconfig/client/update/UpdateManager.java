/*
 * Checks a remote release feed for a newer build of this mod, downloads and verifies the jar into
 * a staging folder under the config directory, and arms a swap that replaces the running jar when
 * the game shuts down. initialize runs once: it reads mod metadata and persisted config, re-arms a
 * newer jar already staged from an earlier session, and otherwise resolves a feed source and may
 * start a check. Checks and downloads run on a single daemon worker thread. Progress is published
 * through volatile static fields plus a revision counter, which the UI and onClientTick poll;
 * client ticks turn state into one-shot action-bar notifications.
 */
package com.quavotro.anotherviewconfig.client.update;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.screen.ModernConfigScreen;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;
import com.quavotro.anotherviewconfig.client.util.SecureVault;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.client.Minecraft;

public final class UpdateManager {

    /**
     * Lifecycle of an update attempt; while CHECKING or DOWNLOADING, new checks and download
     * requests return without doing anything.
     */
    public enum UpdateState {
        IDLE,
        NOT_CONFIGURED,
        CHECKING,
        UP_TO_DATE,
        UPDATE_AVAILABLE,
        DOWNLOADING,
        READY_TO_INSTALL,
        FAILED
    }

    /**
     * The connect timeout belongs to the shared client; the request timeout is set on feed and
     * checksum requests, and the longer download timeout only on the jar request.
     */
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(3);
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(5);
    private static final Duration DOWNLOAD_TIMEOUT = Duration.ofMinutes(3);

    /**
     * Fallback feed, used from initialize when metadata names neither a feed nor a repo, and as
     * the last choice in resolveFeedSource.
     */
    public static final String DEFAULT_UPDATE_FEED_URL = "https://updates.example/api/updates/check.php";
    /**
     * The release version is appended to this prefix when a release carries no absolute http(s)
     * download URL.
     */
    public static final String DEFAULT_DOWNLOAD_URL_PREFIX = "https://updates.example/api/updates/download.php?version=";

    /**
     * Bumped by every setState and by throttled download progress, so pollers can spot any change
     * by comparing with the last value seen, even while the state itself stays DOWNLOADING.
     */
    private static final AtomicLong STATE_REVISION = new AtomicLong(0);
    /**
     * One thread serializes every check and download task, and as a daemon it does not keep the
     * JVM alive at exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "anotherviewconfig-updater");
        t.setDaemon(true);
        return t;
    });

    /**
     * Set before any other work in initialize, so the checkForUpdatesAsync call at its end does
     * not re-enter initialize.
     */
    private static volatile boolean initialized = false;
    private static volatile HttpClient httpClient;
    /**
     * These defaults stay in effect when the mod container is not found.
     */
    private static volatile String currentVersion = "1.0.0";
    private static volatile String configuredGithubRepo = "";
    private static volatile String configuredFeedUrl = "";
    private static volatile String targetMcVersion = "26.2";
    /**
     * Null in a development environment or when the mod was not loaded from a plain jar file; null
     * turns off downloading and swapping through isCanSelfReplace.
     */
    private static volatile Path currentModJar;
    private static volatile Path updatesDir;

    private static volatile UpdateState state = UpdateState.IDLE;
    private static volatile String statusMessage = "Aguardando verificação";
    private static volatile UpdateReleaseInfo latestRelease;
    /**
     * Version of the jar that is staged and armed for the shutdown swap; empty means none.
     */
    private static volatile String readyVersion = "";
    private static volatile float downloadProgress = 0f;

    /**
     * Set at boot when the installed version is newer than the last recorded one, and cleared once
     * the in-game notice is shown.
     */
    private static volatile String pendingBootUpdatedVersion = "";
    /**
     * Last versions announced, so each ready or available version is notified only once.
     */
    private static volatile String notifiedReadyVersion = "";
    private static volatile String notifiedAvailableVersion = "";

    private UpdateManager() {
    }

    /**
     * Synchronized and guarded by the flag, so a second call returns at once.
     */
    public static synchronized void initialize() {
        if (initialized) return;
        initialized = true;

        FabricLoader loader = FabricLoader.getInstance();
        // The staging folder lives under the loader's config directory, not beside the mods
        // folder.
        updatesDir = loader.getConfigDir().resolve("anotherviewconfig").resolve("updates");

        Optional<ModContainer> containerOpt = loader.getModContainer("anotherviewconfig");
        if (containerOpt.isPresent()) {
            ModContainer container = containerOpt.get();
            ModMetadata meta = container.getMetadata();
            String rawVer = meta.getVersion().getFriendlyString();
            // Stores the canonical form so string comparisons with release versions and
            // lastKnownVersion match; an unparsable version is kept as-is.
            currentVersion = ModVersion.tryParse(rawVer)
                    .map(ModVersion::canonical)
                    .orElse(rawVer);
            configuredGithubRepo = readCustomString(meta, "anotherviewconfig:githubRepo");
            configuredFeedUrl = readCustomString(meta, "anotherviewconfig:updateFeedUrl");

            // The default feed applies only when both metadata keys are blank; a configured repo
            // alone leaves the feed URL empty.
            if (configuredFeedUrl.isBlank() && configuredGithubRepo.isBlank()) {
                configuredFeedUrl = DEFAULT_UPDATE_FEED_URL;
            }

            String mcCustom = readCustomString(meta, "anotherviewconfig:minecraftVersion");
            // A minecraftVersion metadata value overrides the running game version that is sent to
            // the feed parser.
            targetMcVersion = mcCustom.isBlank() ? loader.getRawGameVersion() : mcCustom;
            currentModJar = resolvePackagedModJar(loader, container);
        } else {
            targetMcVersion = loader.getRawGameVersion();
        }

        ModConfig cfg = ModConfig.get();
        // A recorded version older than the current one means an update was applied since the last
        // run; a blank value (first run) triggers no notice.
        if (!cfg.lastKnownVersion.isBlank() && ModVersion.isNewer(cfg.lastKnownVersion, currentVersion)) {
            pendingBootUpdatedVersion = currentVersion;
        }
        // Saving only on change avoids rewriting the config on every launch.
        if (!currentVersion.equals(cfg.lastKnownVersion)) {
            cfg.lastKnownVersion = currentVersion;
            ModConfig.save();
        }

        // The cleanup runs before the search, so only what survives it can be re-armed.
        UpdateInstaller.cleanupUpdatesDirectory(updatesDir, currentVersion, "anotherviewconfig");
        Optional<Path> preStaged = UpdateInstaller.findNewerStagedJar(updatesDir, currentVersion, "anotherviewconfig");
        // A newer jar left from a previous session is re-armed directly and the network check is
        // skipped; this needs a real jar to replace and a readable embedded version in the staged
        // file.
        if (preStaged.isPresent() && currentModJar != null) {
            Path stagedJar = preStaged.get();
            String stagedVersion = UpdateVerifier.readEmbeddedModVersion(stagedJar, "anotherviewconfig").orElse("");
            if (!stagedVersion.isEmpty()) {
                Path targetJar = UpdateInstaller.resolveTargetJarPath(
                        currentModJar, stagedJar.getFileName().toString(), stagedVersion);
                UpdateInstaller.armShutdownSwap(stagedJar, currentModJar, targetJar, stagedVersion);
                readyVersion = stagedVersion;
                statusMessage = "Atualização v" + stagedVersion + " pronta para instalar ao fechar o jogo.";
                setState(UpdateState.READY_TO_INSTALL);
                return;
            }
        }

        // The check or idle state below is reached only when no staged jar was re-armed.
        FeedSource source = resolveFeedSource();
        if (source.isNotConfigured()) {
            statusMessage = "Servidor de atualizações não configurado.";
            setState(UpdateState.NOT_CONFIGURED);
            return;
        }

        // autoUpdateEnabled gates the automatic check, and autoUpdateAutoDownload decides whether
        // a newer release is downloaded right away.
        if (cfg.autoUpdateEnabled) {
            checkForUpdatesAsync(cfg.autoUpdateAutoDownload);
        } else {
            statusMessage = "Verificação automática desativada nas configurações.";
            setState(UpdateState.IDLE);
        }
    }

    /**
     * Sets CHECKING on the caller's thread before submitting, so an immediate second call already
     * sees it and returns instead of queueing a duplicate check.
     */
    public static void checkForUpdatesAsync(boolean allowAutoDownload) {
        if (!initialized) initialize();
        // The state is read once, so both comparisons see the same value.
        UpdateState current = state;
        if (current == UpdateState.CHECKING || current == UpdateState.DOWNLOADING) return;

        FeedSource source = resolveFeedSource();
        if (source.isNotConfigured()) {
            statusMessage = "Servidor de atualizações não configurado.";
            setState(UpdateState.NOT_CONFIGURED);
            return;
        }

        statusMessage = "Verificando atualizações...";
        // Progress is reset here so a failed earlier download does not leave a stale bar during
        // the new check.
        downloadProgress = 0f;
        setState(UpdateState.CHECKING);

        EXECUTOR.submit(() -> performCheck(source, allowAutoDownload));
    }

    /**
     * With no release known yet, this falls back to a check that is allowed to auto-download, so a
     * download follows if the feed offers something newer.
     */
    public static void downloadLatestAsync() {
        UpdateReleaseInfo info = latestRelease;
        if (info == null) {
            checkForUpdatesAsync(true);
            return;
        }
        if (state == UpdateState.DOWNLOADING || state == UpdateState.CHECKING) return;
        // Re-downloading is skipped when this exact version is already staged and armed.
        if (state == UpdateState.READY_TO_INSTALL && info.version().equals(readyVersion)) return;

        EXECUTOR.submit(() -> performDownload(info));
    }

    /**
     * Runs only in-world and not while the config screen is open, and shows at most one notice per
     * tick in priority order: installed since last boot, ready to install, available; each branch
     * returns, so the rest waits for later ticks.
     */
    public static void onClientTick(Minecraft mc) {
        if (!initialized || mc == null || mc.player == null || mc.level == null) {
            return;
        }
        if (mc.gui.screen() instanceof ModernConfigScreen) {
            return;
        }

        String installed = pendingBootUpdatedVersion;
        if (!installed.isEmpty()) {
            // Cleared before notifying so the notice fires once.
            pendingBootUpdatedVersion = "";
            ActionbarNotificationOverlay.notifyUpdateInstalled(installed);
            return;
        }

        UpdateState cur = state;
        if (cur == UpdateState.READY_TO_INSTALL && !readyVersion.isEmpty() && !readyVersion.equals(notifiedReadyVersion)) {
            notifiedReadyVersion = readyVersion;
            ActionbarNotificationOverlay.notifyUpdateReady(readyVersion);
            return;
        }

        UpdateReleaseInfo rel = latestRelease;
        if (cur == UpdateState.UPDATE_AVAILABLE && rel != null && !rel.version().equals(notifiedAvailableVersion)) {
            // With auto-download on and a replaceable jar, no notice is shown and
            // notifiedAvailableVersion stays unset, so the test repeats each tick and fires if
            // that setting is turned off later.
            if (!ModConfig.get().autoUpdateAutoDownload || !isCanSelfReplace()) {
                notifiedAvailableVersion = rel.version();
                ActionbarNotificationOverlay.notifyUpdateAvailable(rel.version());
            }
        }
    }

    /**
     * Stops the client only when a swap is armed; mc.execute queues the stop on the client thread,
     * and the jar replacement itself is left to the armed shutdown swap.
     */
    public static void requestCloseToApply(Minecraft mc) {
        if (state != UpdateState.READY_TO_INSTALL) return;
        UpdateInstaller.PendingSwap pending = UpdateInstaller.getPendingSwap();
        if (pending == null) return;
        if (mc != null) {
            mc.execute(mc::stop);
        }
    }

    public static UpdateState getState() {
        return state;
    }

    /**
     * Pollers compare this counter with their last seen value to decide whether to redraw.
     */
    public static long getStateRevision() {
        return STATE_REVISION.get();
    }

    public static String getCurrentVersion() {
        return currentVersion;
    }

    public static String getTargetMcVersion() {
        return targetMcVersion;
    }

    public static String getStatusMessage() {
        return statusMessage;
    }

    public static Optional<UpdateReleaseInfo> getLatestRelease() {
        return Optional.ofNullable(latestRelease);
    }

    public static String getReadyVersion() {
        return readyVersion;
    }

    public static float getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * True only when a packaged jar path was resolved at initialize.
     */
    public static boolean isCanSelfReplace() {
        return currentModJar != null;
    }

    public static boolean hasPendingUpdateOrReady() {
        return state == UpdateState.UPDATE_AVAILABLE || state == UpdateState.READY_TO_INSTALL;
    }

    /**
     * Returns the label of whichever source resolveFeedSource picks at this moment, so a changed
     * override shows up right away.
     */
    public static String getActiveRepoDisplay() {
        FeedSource source = resolveFeedSource();
        if (source.isNotConfigured()) return "Não configurado";
        return source.displayLabel();
    }

    /**
     * isGitHubApi selects both the Accept header and the parser in performCheck; requestUrl is
     * what is fetched, displayLabel what the UI shows.
     */
    private record FeedSource(boolean isNotConfigured, boolean isGitHubApi, String requestUrl, String displayLabel) {}

    // Order: user override (feed URL or GitHub repo), mod metadata feed URL, metadata GitHub repo, default feed.
    private static FeedSource resolveFeedSource() {
        ModConfig cfg = ModConfig.get();

        // The override is read from config on every call, so edits apply without a restart.
        String override = cfg.updateRepoOverride;
        if (override != null && !override.isBlank()) {
            String trimmed = override.trim();
            String lower = trimmed.toLowerCase(Locale.ROOT);

            // The override counts as a direct feed when it is an accepted download URL and is
            // either not a github.com address or one ending in .json or containing /releases/; a
            // plain repository page address on github.com fails both tests and falls through to
            // repo normalization.
            if (GitHubReleaseParser.isSafeDownloadUrl(trimmed) && (!lower.contains("github.com/") || lower.endsWith(".json") || lower.contains("/releases/"))) {
                return new FeedSource(false, false, trimmed, trimmed);
            }

            String repo = GitHubReleaseParser.normalizeRepo(trimmed);
            // Placeholder repos are rejected, so the override is ignored and metadata is tried
            // next.
            if (!repo.isEmpty() && !GitHubReleaseParser.isPlaceholderRepo(repo)) {
                return new FeedSource(false, true, SecureVault.getLatestReleaseApiUrl(repo), SecureVault.getGitHubBrowseUrl(repo));
            }
        }

        // The metadata feed URL must also pass the safety check; otherwise the metadata repo is
        // tried.
        if (configuredFeedUrl != null && !configuredFeedUrl.isBlank() && GitHubReleaseParser.isSafeDownloadUrl(configuredFeedUrl)) {
            return new FeedSource(false, false, configuredFeedUrl, "Servidor de Atualizações");
        }

        String repo = GitHubReleaseParser.normalizeRepo(configuredGithubRepo);
        if (!repo.isEmpty() && !GitHubReleaseParser.isPlaceholderRepo(repo)) {
            return new FeedSource(false, true, SecureVault.getLatestReleaseApiUrl(repo), SecureVault.getGitHubBrowseUrl(repo));
        }

        // Last resort, so every path through this method yields a fetchable source.
        return new FeedSource(false, false, DEFAULT_UPDATE_FEED_URL, "Servidor Local (AnotherView)");
    }

    /**
     * Runs on the worker thread and ends every path with a state write, so CHECKING never lingers;
     * 404, 403/429 and other non-2xx codes each get their own failure message.
     */
    private static void performCheck(FeedSource source, boolean allowAutoDownload) {
        try {
            HttpClient client = getHttpClient();
            HttpRequest.Builder reqBuilder = HttpRequest.newBuilder(URI.create(source.requestUrl()))
                    .timeout(REQUEST_TIMEOUT)
                    .header("User-Agent", "AnotherViewConfig/" + currentVersion + " (Fabric/" + targetMcVersion + ")")
                    .GET();

            if (source.isGitHubApi()) {
                reqBuilder.header("Accept", "application/vnd.github+json");
            } else {
                reqBuilder.header("Accept", "application/json");
            }

            HttpResponse<String> response = client.send(reqBuilder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));

            int status = response.statusCode();
            if (status == 404) {
                statusMessage = "Nenhuma atualização encontrada no servidor (404).";
                setState(UpdateState.FAILED);
                return;
            }
            if (status == 403 || status == 429) {
                statusMessage = "Servidor ocupado. Tente novamente mais tarde (HTTP " + status + ").";
                setState(UpdateState.FAILED);
                return;
            }
            if (status < 200 || status >= 300) {
                statusMessage = "Servidor retornou código HTTP " + status + ".";
                setState(UpdateState.FAILED);
                return;
            }

            // GitHub API responses go to the release parser and other feeds to the auto-detecting
            // one; both receive the target game version.
            Optional<UpdateReleaseInfo> parsedOpt = source.isGitHubApi() 
                    ? GitHubReleaseParser.parseGitHubLatestRelease(response.body(), targetMcVersion)
                    : GitHubReleaseParser.parseAuto(response.body(), targetMcVersion);

            // No release parsed; if a jar is already staged and armed, the READY state is kept
            // rather than overwritten with UP_TO_DATE.
            if (parsedOpt.isEmpty()) {
                if (restoreStagedReadyState()) return;
                statusMessage = "Você está na versão mais recente (v" + currentVersion + ").";
                setState(UpdateState.UP_TO_DATE);
                return;
            }

            UpdateReleaseInfo info = parsedOpt.get();
            // Proceeds only when the release is strictly newer; for example, installed 1.2.0 and
            // feed 1.2.0 counts as up to date, though the release is still stored for display.
            if (!ModVersion.isNewer(currentVersion, info.version())) {
                if (restoreStagedReadyState()) return;
                latestRelease = info;
                statusMessage = "Você já está na versão mais recente (v" + currentVersion + ").";
                setState(UpdateState.UP_TO_DATE);
                return;
            }

            latestRelease = info;
            // The same version already staged and armed is reported as ready instead of being
            // downloaded again.
            if (info.version().equals(readyVersion) && UpdateInstaller.getPendingSwap() != null) {
                statusMessage = "Atualização v" + readyVersion + " já baixada. Será aplicada ao fechar.";
                setState(UpdateState.READY_TO_INSTALL);
                return;
            }

            // The download runs inline on this same worker thread, so the state goes from CHECKING
            // to DOWNLOADING with no gap in which another check could start.
            if (allowAutoDownload && isCanSelfReplace()) {
                performDownload(info);
                return;
            }

            statusMessage = isCanSelfReplace()
                    ? "Nova versão v" + info.version() + " disponível para download."
                    : "Nova versão v" + info.version() + " disponível (ambiente dev não substitui JAR).";
            setState(UpdateState.UPDATE_AVAILABLE);

        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared.
            Thread.currentThread().interrupt();
            statusMessage = "Verificação cancelada.";
            setState(UpdateState.FAILED);
        } catch (Exception e) {
            statusMessage = "Erro de rede ao verificar atualizações.";
            setState(UpdateState.FAILED);
        }
    }

    /**
     * Called from performCheck or as a task from downloadLatestAsync, always on the worker thread;
     * without a replaceable jar it only reports the release as available.
     */
    private static void performDownload(UpdateReleaseInfo info) {
        if (!isCanSelfReplace()) {
            statusMessage = "v" + info.version() + " disponível (substituição automática desativada em ambiente dev).";
            setState(UpdateState.UPDATE_AVAILABLE);
            return;
        }

        String actualDownloadUrl = info.downloadUrl();
        // A missing or non-http(s) URL is replaced by the prefix plus the version, e.g. version
        // 1.3.0 appended to the prefix.
        if (actualDownloadUrl == null || actualDownloadUrl.isBlank() || (!actualDownloadUrl.startsWith("http://") && !actualDownloadUrl.startsWith("https://"))) {
            actualDownloadUrl = DEFAULT_DOWNLOAD_URL_PREFIX + info.version();
        }

        // The final URL, including the fallback, must pass the same safety check as feed URLs.
        if (!GitHubReleaseParser.isSafeDownloadUrl(actualDownloadUrl)) {
            statusMessage = "URL de download bloqueada por segurança.";
            setState(UpdateState.FAILED);
            return;
        }

        Path partFile = null;
        try {
            Files.createDirectories(updatesDir);
            // The sanitized name is used for both the .part file and the staged jar, so the rename
            // below stays inside updatesDir.
            String safeAssetName = UpdateVerifier.sanitizeJarFileName(info.assetFileName(), info.version());
            partFile = updatesDir.resolve(safeAssetName + ".part");
            // Any leftover partial file from an earlier attempt is removed first.
            Files.deleteIfExists(partFile);

            downloadProgress = 0f;
            statusMessage = "Baixando v" + info.version() + " (0%)...";
            setState(UpdateState.DOWNLOADING);

            // The hash comes from the release or, if blank, from the companion checksum asset;
            // when that fetch fails it stays blank and verification receives the blank value.
            String expectedSha = info.expectedSha256();
            if (expectedSha.isBlank() && !info.sha256AssetUrl().isBlank()) {
                expectedSha = fetchSha256Companion(info.sha256AssetUrl(), info.assetFileName());
            }

            HttpClient client = getHttpClient();
            HttpRequest downloadReq = HttpRequest.newBuilder(URI.create(actualDownloadUrl))
                    .timeout(DOWNLOAD_TIMEOUT)
                    .header("User-Agent", "AnotherViewConfig/" + currentVersion + " (Fabric/" + targetMcVersion + ")")
                    .GET()
                    .build();

            HttpResponse<InputStream> resp = client.send(downloadReq, HttpResponse.BodyHandlers.ofInputStream());
            int httpCode = resp.statusCode();
            if (httpCode < 200 || httpCode >= 300) {
                // The unread body stream is closed so the connection is released.
                InputStream body = resp.body();
                if (body != null) body.close();
                statusMessage = "Falha no download (HTTP " + httpCode + ").";
                setState(UpdateState.FAILED);
                return;
            }

            // Without a positive Content-Length or expected size, progress stays 0 and no
            // percentage messages appear until the download ends.
            long contentLength = resp.headers().firstValueAsLong("Content-Length").orElse(info.expectedSize());
            long downloaded = 0;
            long lastBumpMs = 0;
            byte[] buffer = new byte[16384];

            // Both streams are closed before verification reads the file.
            try (InputStream in = resp.body();
                 OutputStream out = Files.newOutputStream(partFile)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (contentLength > 0) {
                        // Clamped to 0..1 in case more bytes arrive than declared; for example,
                        // 8192 of 32768 bytes gives 0.25, shown as 25%.
                        downloadProgress = Math.max(0f, Math.min(1f, (float) downloaded / contentLength));
                        long nowMs = System.currentTimeMillis();
                        // Throttles messages to one per 250 ms; lastBumpMs starts at 0, so the
                        // first chunk always publishes, and the revision is bumped directly
                        // because the state stays DOWNLOADING.
                        if (nowMs - lastBumpMs >= 250L) {
                            lastBumpMs = nowMs;
                            int pct = Math.round(downloadProgress * 100f);
                            statusMessage = "Baixando v" + info.version() + " (" + pct + "%)...";
                            STATE_REVISION.incrementAndGet();
                        }
                    }
                }
            }

            downloadProgress = 1f;
            statusMessage = "Verificando integridade da v" + info.version() + "...";
            STATE_REVISION.incrementAndGet();

            // Checks the file against the expected size, the hash and the mod id embedded in the
            // jar.
            UpdateVerifier.VerificationResult verification = UpdateVerifier.verifyDownloadedJar(
                    partFile, info.expectedSize(), expectedSha, "anotherviewconfig");

            if (!verification.valid()) {
                // A rejected file is deleted and the verifier's own message becomes the status.
                Files.deleteIfExists(partFile);
                statusMessage = verification.errorMessage();
                setState(UpdateState.FAILED);
                return;
            }

            Path stagedJar = updatesDir.resolve(safeAssetName);
            // The rename happens only after verification, so a file under the final jar name
            // appears only once checks pass; partFile is nulled so later failure handling does not
            // try to remove it.
            Files.move(partFile, stagedJar, StandardCopyOption.REPLACE_EXISTING);
            partFile = null;

            Path targetJar = UpdateInstaller.resolveTargetJarPath(currentModJar, safeAssetName, info.version());
            // Arms the replacement of the running jar for shutdown, which also makes
            // restoreStagedReadyState and requestCloseToApply see a pending swap.
            UpdateInstaller.armShutdownSwap(stagedJar, currentModJar, targetJar, info.version());

            readyVersion = info.version();
            statusMessage = "Atualização v" + info.version() + " pronta! Será instalada ao fechar o Minecraft.";
            setState(UpdateState.READY_TO_INSTALL);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // The partial file is removed on both failure paths, and the interrupt flag is
            // restored first.
            cleanupPartFile(partFile);
            statusMessage = "Download cancelado.";
            setState(UpdateState.FAILED);
        } catch (Exception e) {
            cleanupPartFile(partFile);
            statusMessage = "Falha ao baixar atualização.";
            setState(UpdateState.FAILED);
        }
    }

    /**
     * Returns an empty string on an unsafe URL, a non-2xx status, a null body, a body over 4096
     * characters, or any exception; the size cap limits what gets parsed.
     */
    private static String fetchSha256Companion(String shaUrl, String expectedAssetName) {
        if (!GitHubReleaseParser.isSafeDownloadUrl(shaUrl)) return "";
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(shaUrl))
                    .timeout(REQUEST_TIMEOUT)
                    .header("User-Agent", "AnotherViewConfig/" + currentVersion + " (Fabric/" + targetMcVersion + ")")
                    .GET()
                    .build();
            HttpResponse<String> resp = getHttpClient().send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (resp.statusCode() < 200 || resp.statusCode() >= 300) return "";
            String text = resp.body();
            if (text == null || text.length() > 4096) return "";
            return GitHubReleaseParser.parseSha256Text(text, expectedAssetName);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * True only when a version is staged and a swap is still armed, letting callers keep
     * READY_TO_INSTALL instead of overwriting it.
     */
    private static boolean restoreStagedReadyState() {
        if (readyVersion.isEmpty() || UpdateInstaller.getPendingSwap() == null) return false;
        statusMessage = "Atualização v" + readyVersion + " já baixada. Será aplicada ao fechar.";
        setState(UpdateState.READY_TO_INSTALL);
        return true;
    }

    /**
     * I/O errors are swallowed because callers are already on a failure path.
     */
    private static void cleanupPartFile(Path partFile) {
        if (partFile == null) return;
        try {
            Files.deleteIfExists(partFile);
        } catch (IOException ignored) {
        }
    }

    /**
     * Lazily builds one shared client; NORMAL redirects are followed except from HTTPS to HTTP.
     */
    private static HttpClient getHttpClient() {
        HttpClient existing = httpClient;
        if (existing != null) return existing;
        HttpClient created = HttpClient.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT)
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
        httpClient = created;
        return created;
    }

    /**
     * Callers write statusMessage first, so a poller that sees the new revision also sees the
     * matching message.
     */
    private static void setState(UpdateState next) {
        state = next;
        STATE_REVISION.incrementAndGet();
    }

    /**
     * Returns a trimmed value, or an empty string when the key is missing or not a string, so
     * callers only need isBlank checks.
     */
    private static String readCustomString(ModMetadata meta, String key) {
        if (!meta.containsCustomValue(key)) return "";
        CustomValue val = meta.getCustomValue(key);
        if (val != null && val.getType() == CustomValue.CvType.STRING) {
            return val.getAsString().trim();
        }
        return "";
    }

    /**
     * Returns null in a development environment, for a non-PATH origin, with no paths, or when the
     * first path is not a regular .jar file; otherwise an absolute, normalized path.
     */
    private static Path resolvePackagedModJar(FabricLoader loader, ModContainer container) {
        if (loader.isDevelopmentEnvironment()) return null;
        ModOrigin origin = container.getOrigin();
        if (origin == null || origin.getKind() != ModOrigin.Kind.PATH) return null;
        List<Path> paths = origin.getPaths();
        if (paths == null || paths.isEmpty()) return null;
        Path p = paths.get(0);
        if (Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar")) {
            return p.toAbsolutePath().normalize();
        }
        return null;
    }
}
