// Stand-in for the console framework: builds an application's link registry at start.
package com.hp.tpd.resteasy.apps;

import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.Path;

public class SsmcApplicationInitializer {
    private static final Pattern LOGIC_MODULE = Pattern.compile("\\.logic\\.tpd\\.\\w+LogicV(\\d+)$");

    /** The mega menu entries of an application, each with the predicate that enables it. */
    public interface MegaMenuCallback {
        Map<String, BiFunction<URI, String, Boolean>> getMegaMenus();
    }

    /** A registered link relation: its HTTP method and its path template below the base path. */
    public static final class Relation {
        public final String method;
        public final String template;
        public final String basePath;

        Relation(String method, String template, String basePath) {
            this.method = method;
            this.template = template;
            this.basePath = basePath;
        }
    }

    private static final Map<String, List<Relation>> RELATIONS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> SERVICE_APPS = new ConcurrentHashMap<>();
    private static final Map<String, MegaMenuCallback> MEGA_MENUS = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> VERSIONS = new ConcurrentHashMap<>();

    private final MegaMenuCallback megaMenuCallback;

    public SsmcApplicationInitializer(MegaMenuCallback megaMenuCallback) {
        this.megaMenuCallback = megaMenuCallback;
    }

    /**
     * Records the link relations of the @RegisterService classes in the packages, and the API
     * versions of the logic modules deployed beside them.
     */
    public void initialize(String appName, String moduleName, String basePath, String... packages) {
        MEGA_MENUS.put(appName, megaMenuCallback);
        ClassLoader loader = SsmcApplicationInitializer.class.getClassLoader();
        Set<String> versions = new TreeSet<>();
        try (ScanResult scan = new ClassGraph().enableAnnotationInfo().overrideClassLoaders(loader)
                .acceptPackages(commonPackage(packages)).scan()) {
            for (ClassInfo info : scan.getAllClasses()) {
                Matcher logic = LOGIC_MODULE.matcher(info.getName());
                if (logic.find()) {
                    versions.add(logic.group(1));
                }
                if (info.hasAnnotation(RegisterService.class.getName()) && inPackages(info.getName(), packages)) {
                    register(appName, basePath, info.loadClass());
                }
            }
        }
        VERSIONS.put(appName, versions);
    }

    private static boolean inPackages(String className, String[] packages) {
        for (String p : packages) {
            if (className.startsWith(p + ".")) {
                return true;
            }
        }
        return false;
    }

    private static String commonPackage(String[] packages) {
        String common = packages[0];
        for (String p : packages) {
            while (!(p + ".").startsWith(common + ".")) {
                common = common.substring(0, Math.max(0, common.lastIndexOf('.')));
            }
        }
        return common;
    }

    private static void register(String appName, String basePath, Class<?> service) {
        String serviceName = service.getAnnotation(RegisterService.class).value();
        SERVICE_APPS.put(service, appName);
        String servicePath = path(service.getAnnotation(Path.class));
        for (Method method : service.getMethods()) {
            RegisterLinkRelation relation = method.getAnnotation(RegisterLinkRelation.class);
            if (relation != null) {
                RELATIONS.computeIfAbsent(key(appName, serviceName, relation.value()), k -> new ArrayList<>())
                        .add(new Relation(httpMethod(method), servicePath + path(method.getAnnotation(Path.class)),
                                basePath));
            }
        }
    }

    private static String httpMethod(Method method) {
        for (Annotation a : method.getAnnotations()) {
            HttpMethod http = a.annotationType().getAnnotation(HttpMethod.class);
            if (http != null) {
                return http.value();
            }
        }
        return "GET";
    }

    private static String path(Path path) {
        if (path == null || path.value().isEmpty() || "/".equals(path.value())) {
            return "";
        }
        return path.value().startsWith("/") ? path.value() : "/" + path.value();
    }

    private static String key(String appName, String serviceName, String relation) {
        return appName + "/" + serviceName + "/" + relation;
    }

    /**
     * The relation registered for the application's service, or null when it is not deployed here.
     * Where several methods register it, the one whose path takes as many ids as given is chosen.
     */
    public static Relation getRelation(String appName, String serviceName, String relation, int ids) {
        List<Relation> registered = RELATIONS.get(key(appName, serviceName, relation));
        if (registered == null) {
            return null;
        }
        return registered.stream().filter(r -> r.template.split("\\{", -1).length - 1 == ids).findFirst()
                .orElse(registered.get(0));
    }

    /** The application a registered service class belongs to. */
    public static String getApplication(Class<?> service) {
        return SERVICE_APPS.get(service);
    }

    public static MegaMenuCallback getMegaMenuCallback(String appName) {
        return MEGA_MENUS.get(appName);
    }

    public static Set<String> getAvailableVersions(String appName) {
        return VERSIONS.getOrDefault(appName, Set.of());
    }
}
