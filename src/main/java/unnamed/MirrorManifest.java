/*
 * Holds a parsed manifest with the URL it was read from and two lists of other manifest URLs.
 * mirrorUrls turns one artifact reference into an ordered, duplicate-free list of download URLs
 * built from these bases.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * An accepted update manifest together with the places it can be fetched from, so that its
 * artifacts can be downloaded from the same mirrors.
 */
public final class MirrorManifest {
    public final JSONObject manifest;
    public final ParsedUrl sourceUrl;
    public final List<ParsedUrl> originManifests;
    public final List<ParsedUrl> candidateManifests;

    public MirrorManifest(JSONObject manifest, ParsedUrl sourceUrl, List<ParsedUrl> originManifests, List<ParsedUrl> candidateManifests) {
        this.manifest = manifest;
        this.sourceUrl = sourceUrl;
        this.originManifests = originManifests;
        this.candidateManifests = candidateManifests;
    }

    /**
     * The artifact URL resolved against the manifest's own URL first, then against every origin
     * and mirror manifest URL. A relative artifact URL thus follows each mirror, an absolute one
     * stays as it is. Duplicates and URLs carrying a user name or password are dropped.
     */
    public List<ParsedUrl> mirrorUrls(String artifactUrl) {
        List<ParsedUrl> bases = new ArrayList<>();
        bases.add(sourceUrl);
        bases.addAll(originManifests);
        bases.addAll(candidateManifests);
        Set<ParsedUrl> urls = new LinkedHashSet<>();
        // The order is source first, then origins, then candidates, and LinkedHashSet keeps
        // first-seen order, so the manifest's own location is tried first. Example: "app.apk"
        // resolved against ".../app-dist/app-manifest.json" on two hosts gives
        // ".../app-dist/app.apk" on each host.
        for (ParsedUrl base : bases) {
            ParsedUrl resolved = base.resolve(artifactUrl);
            if (resolved != null && resolved.username.length() == 0 && resolved.password.length() == 0) {
                urls.add(resolved);
            }
        }
        return new ArrayList<>(urls);
    }
}
