// Stands in for the outside IM client library: its chat server, kept in this process.
package com.alnevio.correspondence;

import ZXIN.GroupInfo;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;
import ZXIN.KeyType;
import ZXIN.UserInfo;
import ZXIN.ValueInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The one chat server of this process, shared by every ChatManager. State lives in memory. Each
 * method runs under the server's lock and never calls a client's listener; a method that can be
 * refused returns the reason, or null when done.
 */
final class ChatServer {
    static final ChatServer INSTANCE = new ChatServer();
    /** Member limit of a room made by createGroup, and of a hall or a group made by joining. */
    static final int ROOM_LIMIT = 50;
    static final int OPEN_LIMIT = 10000;
    static final int RECOMMEND_SIZE = 6;

    private long nextId = 10000;
    private int version;
    private int files;
    private File dir;
    /** Account and hall keys to their user or group ids. */
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /** Every known user's profile, by id. */
    private final Map<Long, Map<KeyType, String>> users = new TreeMap<>();
    /** user, then relation type, then followed user to the time followed. */
    private final Map<Long, Map<Integer, Map<Long, Long>>> follows = new HashMap<>();
    private final Map<Long, Integer> recommendStart = new HashMap<>();
    private final Map<Long, GroupInfo> groups = new HashMap<>();
    private final List<ChatManager> sessions = new ArrayList<>();

    private ChatServer() {
    }

    private long newId() {
        while (users.containsKey(nextId) || groups.containsKey(nextId)) {
            nextId++;
        }
        return nextId++;
    }

    private Map<KeyType, String> user(long id) {
        Map<KeyType, String> profile = users.get(id);
        if (profile == null) {
            profile = new EnumMap<>(KeyType.class);
            users.put(id, profile);
        }
        return profile;
    }

    /** The user id of an account key; the first use makes the user. */
    synchronized long idFor(String key) {
        Long id = ids.get(key);
        if (id == null) {
            id = newId();
            ids.put(key, id);
            user(id);
        }
        return id;
    }

    /** Like idFor, but the first password stays the account's: another one gives -1. */
    synchronized long account(String key, String password, String nick) {
        String pw = password == null ? "" : password;
        String old = passwords.get(key);
        if (old != null) {
            return old.equals(pw) ? ids.get(key) : -1;
        }
        passwords.put(key, pw);
        long id = idFor(key);
        if (nick != null && !nick.isEmpty()) {
            user(id).put(KeyType.UISNICKNAME, nick);
        }
        return id;
    }

    /** The hall group of a game area and server; the first use makes it. */
    synchronized long hall(String area, String server) {
        String key = "hall|" + area + "|" + server;
        Long id = ids.get(key);
        if (id == null) {
            id = newId();
            ids.put(key, id);
            newGroup(id, 0, "hall " + area + "-" + server, OPEN_LIMIT);
        }
        return id;
    }

    synchronized void login(ChatManager client, long uid) {
        user(uid);
        client.uid = uid;
        if (!sessions.contains(client)) {
            sessions.add(client);
        }
    }

    synchronized void logout(ChatManager client) {
        sessions.remove(client);
        client.uid = 0;
    }

    /**
     * The sessions a message reaches: those of the receiver, or of every member of group gid > 0,
     * leaving out the sending session. Null when the sender may not send it.
     */
    synchronized List<ChatManager> route(ChatManager from, long to, long gid) {
        Collection<Long> receivers;
        if (gid > 0) {
            GroupInfo group = groups.get(gid);
            if (group == null || !group.grpMems.containsKey(from.uid)) {
                return null;
            }
            receivers = group.grpMems.keySet();
        } else if (to > 0) {
            receivers = Collections.singleton(to);
        } else {
            return null;
        }
        List<ChatManager> out = new ArrayList<>();
        for (ChatManager client : sessions) {
            if (client != from && receivers.contains(client.uid)) {
                out.add(client);
            }
        }
        return out;
    }

    /** Profiles of the known users among ids, in that order. */
    synchronized UserInfo[] select(long[] userIds, IDTYPE type) {
        List<UserInfo> out = new ArrayList<>();
        for (long id : userIds) {
            if (users.containsKey(id)) {
                out.add(info(id, type));
            }
        }
        return out.toArray(new UserInfo[0]);
    }

    private UserInfo info(long id, IDTYPE type) {
        UserInfo info = new UserInfo();
        info.userIdinfo = new IdInfo(id, type, "");
        info.userKeyInfos = new EnumMap<>(KeyType.class);
        for (Map.Entry<KeyType, String> e : users.get(id).entrySet()) {
            ValueInfo value = new ValueInfo();
            value.value = e.getValue();
            info.userKeyInfos.put(e.getKey(), value);
        }
        return info;
    }

    /** Sets the given profile values; a head image becomes a file whose path is UISHEADIMAG. */
    synchronized String update(long uid, byte[] head, Map<KeyType, ValueInfo> values) {
        Map<KeyType, String> profile = user(uid);
        if (head != null) {
            String path = store(head, "head_" + uid);
            if (path == null) {
                return "cannot store the head image";
            }
            profile.put(KeyType.UISHEADIMAG, path);
        }
        if (values != null) {
            for (Map.Entry<KeyType, ValueInfo> e : values.entrySet()) {
                profile.put(e.getKey(), e.getValue() == null ? null : e.getValue().value);
            }
        }
        return null;
    }

    /** Page number page (from 0) of size ids whose nickname holds key, ignoring case. */
    synchronized long[] search(String key, int size, int page) {
        String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
        List<Long> hits = new ArrayList<>();
        for (Map.Entry<Long, Map<KeyType, String>> e : users.entrySet()) {
            String nick = e.getValue().get(KeyType.UISNICKNAME);
            if (nick != null && nick.toLowerCase(Locale.ROOT).contains(k)) {
                hits.add(e.getKey());
            }
        }
        int from = (int) Math.min(hits.size(), (long) Math.max(0, page) * Math.max(0, size));
        return toArray(hits.subList(from, Math.min(hits.size(), from + Math.max(0, size))));
    }

    private Map<Long, Long> follows(long uid, int type) {
        Map<Integer, Map<Long, Long>> byType = follows.get(uid);
        if (byType == null) {
            follows.put(uid, byType = new HashMap<>());
        }
        Map<Long, Long> followed = byType.get(type);
        if (followed == null) {
            byType.put(type, followed = new LinkedHashMap<>());
        }
        return followed;
    }

    synchronized String follow(long uid, long friend, int type, boolean add) {
        if (!add) {
            follows(uid, type).remove(friend);
        } else if (friend == uid || !users.containsKey(friend)) {
            return "no such user " + friend;
        } else if (!follows(uid, type).containsKey(friend)) {
            follows(uid, type).put(friend, System.currentTimeMillis());
        }
        return null;
    }

    synchronized UserInfo[] friends(long uid, int type, IDTYPE idType) {
        List<UserInfo> out = new ArrayList<>();
        for (long id : follows(uid, type).keySet()) {
            out.add(info(id, idType));
        }
        return out.toArray(new UserInfo[0]);
    }

    /** The next few users that uid does not follow; each call goes on where the last stopped. */
    synchronized UserInfo[] recommend(long uid, int type, IDTYPE idType) {
        List<Long> candidates = new ArrayList<>();
        Map<Long, Long> followed = follows(uid, type);
        for (long id : users.keySet()) {
            if (id != uid && !followed.containsKey(id)) {
                candidates.add(id);
            }
        }
        Integer start = recommendStart.get(uid);
        int first = start == null ? 0 : start;
        List<UserInfo> out = new ArrayList<>();
        for (int i = 0; i < Math.min(RECOMMEND_SIZE, candidates.size()); i++) {
            out.add(info(candidates.get((first + i) % candidates.size()), idType));
        }
        recommendStart.put(uid, candidates.isEmpty() ? 0 : (first + out.size()) % candidates.size());
        return out.toArray(new UserInfo[0]);
    }

    private GroupInfo newGroup(long id, long host, String name, int limit) {
        GroupInfo group = new GroupInfo();
        group.grpId = id;
        group.grpHostId = host;
        group.grpName = name;
        group.grpHeadImageUrls = new String[0];
        group.grpMems = new LinkedHashMap<>();
        group.grpMemsLimit = limit;
        groups.put(id, group);
        version++;
        return group;
    }

    synchronized long createGroup(long host, String name) {
        GroupInfo group = newGroup(newId(), host, name, ROOM_LIMIT);
        group.grpMems.put(host, System.currentTimeMillis());
        return group.grpId;
    }

    private String add(GroupInfo group, long[] members) {
        Set<Long> fresh = new LinkedHashSet<>();
        for (long id : members) {
            if (!group.grpMems.containsKey(id)) {
                fresh.add(id);
            }
        }
        if (group.grpMems.size() + fresh.size() > group.grpMemsLimit) {
            return "group " + group.grpId + " is full";
        }
        for (long id : fresh) {
            group.grpMems.put(id, System.currentTimeMillis());
        }
        version++;
        return null;
    }

    /** Joins group gid; an unknown gid > 0 becomes a new open group without host. */
    synchronized String join(long uid, long gid) {
        if (gid <= 0) {
            return "no group " + gid;
        }
        GroupInfo group = groups.get(gid);
        if (group == null) {
            group = newGroup(gid, 0, String.valueOf(gid), OPEN_LIMIT);
        }
        return add(group, new long[]{uid});
    }

    synchronized String invite(long uid, long gid, long[] members) {
        GroupInfo group = groups.get(gid);
        if (group == null || !group.grpMems.containsKey(uid)) {
            return "not a member of group " + gid;
        }
        return add(group, members);
    }

    synchronized String exit(long uid, long gid) {
        GroupInfo group = groups.get(gid);
        if (group == null || group.grpMems.remove(uid) == null) {
            return "not a member of group " + gid;
        }
        version++;
        return null;
    }

    private GroupInfo hosted(long uid, long gid) {
        GroupInfo group = groups.get(gid);
        return group != null && group.grpHostId == uid && uid != 0 ? group : null;
    }

    synchronized String rename(long uid, long gid, String name) {
        GroupInfo group = hosted(uid, gid);
        if (group == null) {
            return "only the host may rename group " + gid;
        }
        group.grpName = name;
        version++;
        return null;
    }

    synchronized String setHead(long uid, long gid, byte[] head) {
        GroupInfo group = hosted(uid, gid);
        if (group == null) {
            return "only the host may change the head of group " + gid;
        }
        String path = head == null ? null : store(head, "group_" + gid);
        if (path == null) {
            return "cannot store the head image";
        }
        group.grpHeadImageUrls = new String[]{path};
        version++;
        return null;
    }

    synchronized String kick(long uid, long gid, long[] members) {
        GroupInfo group = hosted(uid, gid);
        if (group == null) {
            return "only the host may remove members of group " + gid;
        }
        for (long id : members) {
            if (id != uid) {
                group.grpMems.remove(id);
            }
        }
        version++;
        return null;
    }

    synchronized GroupInfo group(long gid) {
        GroupInfo group = groups.get(gid);
        return group == null ? null : copy(group);
    }

    /** The rooms (groups with a host) that uid is a member of. */
    synchronized GroupInfo[] groupsOf(long uid) {
        List<GroupInfo> out = new ArrayList<>();
        for (GroupInfo group : groups.values()) {
            if (group.grpHostId != 0 && group.grpMems.containsKey(uid)) {
                out.add(copy(group));
            }
        }
        return out.toArray(new GroupInfo[0]);
    }

    /** Changes whenever any group changes. */
    synchronized String version() {
        return String.valueOf(version);
    }

    private static GroupInfo copy(GroupInfo group) {
        GroupInfo c = new GroupInfo();
        c.grpId = group.grpId;
        c.grpName = group.grpName;
        c.grpHeadImageUrls = group.grpHeadImageUrls.clone();
        c.grpHostId = group.grpHostId;
        c.grpMems = new LinkedHashMap<>(group.grpMems);
        c.grpMemsLimit = group.grpMemsLimit;
        return c;
    }

    /** Writes data to a new file in the server's folder; its path, or null on failure. */
    private String store(byte[] data, String name) {
        try {
            if (dir == null) {
                dir = Files.createTempDirectory("chatserver").toFile();
            }
            File file = new File(dir, name + "_" + (++files));
            Files.write(file.toPath(), data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    static long[] toArray(List<Long> list) {
        long[] out = new long[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }
}
