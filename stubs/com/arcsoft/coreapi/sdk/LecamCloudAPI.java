// Stand-in for the cloud SDK's timeline API (corecloudsdk native library not available). Sections, events
// and clips come from the stand-in cloud (com.cmcc.hemuyi.standin.World); pages run newest first.
package com.arcsoft.coreapi.sdk;

import com.cmcc.hemuyi.standin.World;

import java.util.ArrayList;
import java.util.List;

public class LecamCloudAPI {
	private static final LecamCloudAPI INSTANCE = new LecamCloudAPI();

	public static LecamCloudAPI getInstance() {
		return INSTANCE;
	}

	private static World.Camera camera(String deviceId) {
		World.Camera c = World.get().camera(deviceId);
		return World.get().canSee(CoreCloudAPI.getInstance().current(), c) ? c : null;
	}

	/** The cloud keeps, lists and cuts recordings and events only for a camera whose paid plan runs. */
	private static boolean planRuns(World.Camera c) {
		return c.planEnd * 1000 > System.currentTimeMillis();
	}

	/** Items starting in [from, cursor) (or up to cursor inclusive), newest first, one page of them. */
	private static List<World.Item> page(List<World.Item> all, long from, long to, long cursor, boolean inclusive,
			long pageSize, boolean[] more) {
		List<World.Item> hits = new ArrayList<>();
		synchronized (World.get()) {
			for (World.Item i : all)
				if ((from < 0 || i.start >= from) && (to < 0 || i.start <= to)
						&& (cursor < 0 || i.start < cursor || inclusive && i.start == cursor))
					hits.add(i);
		}
		hits.sort((a, b) -> Long.compare(b.start, a.start));
		int n = (int) (pageSize > 0 ? pageSize : 100);
		more[0] = hits.size() > n;
		return more[0] ? hits.subList(0, n) : hits;
	}

	private static void head(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out, String url) {
		out.szDeviveID = in.szDeviveID;
		out.szDownloadServer = url;
		out.llStartTime = in.llStartTime;
		out.llEndTime = in.llEndTime;
		out.llPageSize = in.llPageSize;
	}

	public int getTimeLineSectionList(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out, String url) {
		World.Camera c = camera(in.szDeviveID);
		if (c == null) return 10007;
		boolean[] more = new boolean[1];
		List<World.Item> items = page(planRuns(c) ? c.sections : new ArrayList<>(), in.llStartTime, in.llEndTime, in.llLastTime, false, in.llPageSize, more);
		head(in, out, url);
		out.bHasMore = more[0];
		out.sectionInfo = new LecamCloudDef.SectionInfo[items.size()];
		for (int i = 0; i < items.size(); i++) {
			LecamCloudDef.SectionInfo s = out.sectionInfo[i] = new LecamCloudDef.SectionInfo();
			s.szSectionId = items.get(i).id;
			s.llStartTime = items.get(i).start;
			s.llEndTime = items.get(i).end;
			s.szCKey = items.get(i).id;
		}
		return 0;
	}

	private int events(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out, String url, long cursor,
			boolean inclusive) {
		World.Camera c = camera(in.szDeviveID);
		if (c == null) return 10007;
		boolean[] more = new boolean[1];
		List<World.Item> items = page(planRuns(c) ? c.events : new ArrayList<>(), in.llStartTime, -1, cursor, inclusive, in.llPageSize, more);
		head(in, out, url);
		out.bHasMore = more[0];
		out.eventInfo = new LecamCloudDef.EventInfo[items.size()];
		for (int i = 0; i < items.size(); i++) {
			World.Item it = items.get(i);
			LecamCloudDef.EventInfo e = out.eventInfo[i] = new LecamCloudDef.EventInfo();
			e.szEventId = it.id; e.lStatus = 2; e.szName = it.name; e.szType = it.type; e.szTag = it.type;
			e.szPersonId = "0"; e.llStartTime = it.start; e.llEndTime = it.end; e.szDownloadServer = url;
			e.szCKey = it.id; e.thumbnailInfo = new CoreCloudDef.ThumbnailInfo[0];
		}
		return 0;
	}

	public int getTimelineEventListV1(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out, String url) {
		return events(in, out, url, in.llLastTime, false);
	}

	/** Events starting before llEndTime: the app asks for older events up to the start of the oldest it holds. */
	public int getTimelineEventListV2(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out, String url) {
		return events(in, out, url, in.llEndTime, false);
	}

	/** Cuts the recording between the given times into a cloud file; null when nothing was recorded there or no plan runs. */
	public long[] timelineMakeClip(LecamCloudDef.InTimeLineParam in, String url) {
		World.Camera c = camera(in.szDeviveID);
		if (c == null || !planRuns(c)) { // the failure the app reads back: no access to the camera's recordings
			CoreCloudAPI.getInstance().result(10007);
			return null;
		}
		synchronized (World.get()) {
			long size = 0;
			for (World.Item s : c.sections)
				if (s.end > in.llStartTime && s.start < in.llEndTime)
					size += Math.max(0, Math.min(s.end, in.llEndTime) - Math.max(s.start, in.llStartTime));
			if (size == 0) { // the failure the app reads back: nothing recorded there
				CoreCloudAPI.getInstance().result(10009);
				return null;
			}
			World.Item f = new World.Item();
			f.id = World.get().newId(); f.name = in.pszTitle; f.type = "clip";
			f.start = in.llStartTime; f.end = in.llEndTime; f.size = size;
			c.files.add(f);
			World.get().save();
			return new long[] {Long.parseLong(f.id)};
		}
	}

	public int timelineSectionDelete(LecamCloudDef.SectionDeleteParam p, String url) {
		World.Camera c = camera(p.szDeviceId);
		if (c == null || !planRuns(c)) return 10007;
		synchronized (World.get()) {
			// a section the range covers in part keeps what lies outside it
			List<World.Item> kept = new ArrayList<>();
			for (World.Item s : c.sections) {
				if (s.end <= p.llStartTime || s.start >= p.llEndTime) { kept.add(s); continue; }
				if (s.start < p.llStartTime) kept.add(part(s, s.start, p.llStartTime));
				if (s.end > p.llEndTime) kept.add(part(s, p.llEndTime, s.end));
			}
			c.sections.clear();
			c.sections.addAll(kept);
			c.events.removeIf(s -> s.start >= p.llStartTime && s.end <= p.llEndTime);
			World.get().save();
		}
		return 0;
	}

	private static World.Item part(World.Item s, long start, long end) {
		World.Item p = new World.Item();
		p.id = s.id;
		p.name = s.name;
		p.type = s.type;
		p.start = start;
		p.end = end;
		return p;
	}

	public String[] timelineShareFile(LecamCloudDef.ShareFileInParam p, String url) {
		World.Account a = CoreCloudAPI.getInstance().current();
		if (a == null) return null;
		for (World.Camera c : World.get().camerasOf(a))
			for (World.Item f : c.files)
				if (f.id.equals(p.szFileId))
					return new String[] {url + "/share/" + f.id};
		return null;
	}

	/** Used and allowed cloud storage of a camera, in seconds of recording. */
	public int timelineClipStorage(String deviceId, LecamCloudDef.UserStorageInfo out, String url) {
		World.Camera c = camera(deviceId);
		if (c == null) return 10007;
		long used = 0;
		synchronized (World.get()) {
			for (World.Item f : c.files)
				used += (f.end - f.start) / 1000;
		}
		out.llUsedStorageTime = used;
		out.llMaxStorageTime = planRuns(c) ? c.dvrDays * 86400L : 0;
		return 0;
	}
}
