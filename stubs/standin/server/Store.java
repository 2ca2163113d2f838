package standin.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in server's data, in memory: what data.json seeds (categories, articles with their sentences, words and
 * questions), the users, and tables that keep every write (a comment, a favourite, a record, ...) for later reads.
 */
public final class Store {

    /** data.json. */
    public static final class Data {
        public List<Category> categories = new ArrayList<>();
        public List<Article> articles = new ArrayList<>();
        public List<Word> words = new ArrayList<>();
    }

    public static final class Category {
        public int id;
        public String name;
        public String nameCn;
    }

    public static final class Article {
        public int id;
        public int category;
        public String title;
        public String titleCn;
        public String descCn;
        /** yyyy-MM-dd HH:mm:ss */
        public String time;
        public int readCount;
        public List<Sentence> sentences = new ArrayList<>();
        /** Words of the word list ({@link Data#words}) that the article uses. */
        public List<String> words = new ArrayList<>();
        public List<Question> questions = new ArrayList<>();
    }

    public static final class Sentence {
        /** Seconds from the start of the article's audio. */
        public double start;
        public double end;
        public String en;
        public String cn;
    }

    public static final class Word {
        public String word;
        /** The British phonetic; pronUs the American one. */
        public String pron;
        public String pronUs;
        public String def;
        public String example;
        public String exampleCn;
    }

    public static final class Question {
        public String question;
        public List<String> answers = new ArrayList<>();
        /** Index of the right answer in answers. */
        public int right;
    }

    /** A user. Nothing sets vip through an endpoint: pay and order endpoints answer unpaid. */
    public static final class User {
        public int uid;
        public String name;
        /** MD5 of the password, as the app sends it. */
        public String password;
        public String email = "";
        public String mobile = "";
        public boolean vip;
        public long vipExpireTime;
        public int credits;
        public int money;
        public int amount;
        /** Edited profile fields (gender, bio, ...), by the app's key. */
        public final Map<String, String> details = new LinkedHashMap<>();
    }

    private static Data sData = new Data();
    private static final List<User> USERS = new ArrayList<>();
    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
    private static int sNextId = 1;

    private Store() {
    }

    static void load(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            sData = Json.GSON.fromJson(reader, Data.class);
        }
    }

    public static Data data() {
        return sData;
    }

    public static Article article(int id) {
        for (Article article : sData.articles) {
            if (article.id == id) {
                return article;
            }
        }
        return null;
    }

    public static Word word(String word) {
        for (Word w : sData.words) {
            if (w.word.equalsIgnoreCase(word)) {
                return w;
            }
        }
        return null;
    }

    // users

    public static synchronized User userByName(String name) {
        for (User user : USERS) {
            if (user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized User user(int uid) {
        for (User user : USERS) {
            if (user.uid == uid) {
                return user;
            }
        }
        return null;
    }

    public static synchronized List<User> users() {
        return new ArrayList<>(USERS);
    }

    /** Adds a user with a new uid; the caller has checked that the name is free. */
    public static synchronized User addUser(String name, String md5Password, String email, String mobile) {
        User user = new User();
        user.uid = 100000 + USERS.size() + 1;
        user.name = name;
        user.password = md5Password;
        user.email = email == null ? "" : email;
        user.mobile = mobile == null ? "" : mobile;
        USERS.add(user);
        return user;
    }

    // tables of what the app writes

    /** Adds a row to a table, giving it an "id" unless it has one, and returns it. */
    public static synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        row.putIfAbsent("id", sNextId++);
        TABLES.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        return row;
    }

    /** A copy of the rows of a table that pass a test, oldest first. */
    public static synchronized List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : TABLES.getOrDefault(table, Collections.<Map<String, Object>>emptyList())) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Removes the rows of a table that pass a test, and says how many. */
    public static synchronized int delete(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = TABLES.get(table);
        if (rows == null) {
            return 0;
        }
        int before = rows.size();
        rows.removeIf(test);
        return before - rows.size();
    }

    /** A row test: the row's value of name, as a string, equals value. */
    public static Predicate<Map<String, Object>> where(String name, Object value) {
        return row -> String.valueOf(row.get(name)).equals(String.valueOf(value));
    }

    /** Page number page (counted from 1) of size items; a size below 1 gives all. */
    public static <T> List<T> page(List<T> items, int page, int size) {
        if (size < 1) {
            return new ArrayList<>(items);
        }
        int from = Math.max(page - 1, 0) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(from + size, items.size())));
    }
}
