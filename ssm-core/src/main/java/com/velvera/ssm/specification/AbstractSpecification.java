/*
 * Builds Spring Data JPA Specifications from a QueryRequest. Subclasses supply an ordered list of
 * handler functions, and each handler receives the same mutable map of remaining query keys plus a
 * criteria context and returns predicates. createSpec records the request's like-search
 * exclusions, then createSpecProcess returns a lambda that, on every evaluation, adds an optional
 * date-range predicate, copies the queries, runs the handlers in order and ANDs everything. A
 * handler that consumes a key removes it from the map, so later handlers only see keys not yet
 * handled. Dotted keys resolve to nested attributes through getQueryPath.
 */
package com.velvera.ssm.specification;

import com.velvera.ssm.interactor.host.Duration;
import com.velvera.ssm.interactor.host.QueryRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.domain.Specification;

public abstract class AbstractSpecification<T> implements ISpecification<T> {

    private static Logger logger = LoggerFactory.getLogger(AbstractSpecification.class);

    /**
     * Lower-cased keys excluded from like search; this is instance state shared by every
     * specification this object creates.
     */
    private Set<String> disableLikeSearchKey = new HashSet<String>();

    /**
     * Called once per createSpec; the returned functions run in list order on one shared map, so
     * ordering decides which handler claims a key.
     */
    protected abstract List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> setupQueryFunctions();

    @Override
    public final Specification<T> createSpec(QueryRequest queryRequest) {
        List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> queryFunctions = this.setupQueryFunctions();
        // Must run before createSpecProcess, which snapshots the set.
        queryRequest.getDisableLikeSearchKey().forEach(key -> this.addDisableLikeSearchKey(key));
        return this.createSpecProcess(queryRequest, queryFunctions);
    }

    /**
     * Keys are stored lower-cased with the English locale, so "Name" and "NAME" both disable
     * "name"; a null key throws.
     */
    public void addDisableLikeSearchKey(String... keys) {
        for (String key : keys) {
            this.disableLikeSearchKey.add(key.toLowerCase(Locale.ENGLISH));
        }
    }

    protected List<Predicate> handleEqualQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<T> criteriaContext) {

        // Iterates over a copy of the keys because matched keys are removed from queries inside
        // the loop.
        Set<String> keys = new HashSet<String>(queries.keySet());

        List<Predicate> predicates = new ArrayList<Predicate>();

        // Each key's non-null values become equality predicates ORed together, e.g. {status:[1,2]}
        // gives status=1 OR status=2; the per-key groups are later ANDed.
        keys.forEach(key -> {
            List<Predicate> orPredicates = new ArrayList<Predicate>();
            queries.get(key).stream().filter(Objects::nonNull).forEach(val -> {
                Optional<Predicate> opt = handleOneKeyForEqualQuery(key, val, criteriaContext);
                if (opt.isPresent()) {
                    orPredicates.add(opt.get());
                    // Hands the key off so later handlers skip it; the value list already being
                    // streamed is unaffected by the removal.
                    queries.remove(key);
                }
            });

            if (!orPredicates.isEmpty()) {
                CriteriaBuilder builder = criteriaContext.getCriteriaBuilder();
                predicates.add(builder.or(orPredicates.toArray(new Predicate[0])));
            }
        });

        return predicates;
    }

    protected Optional<Predicate> handleOneKeyForEqualQuery(String queryKey, Object queryValue, SpecQueryCriteriaContext<T> criteriaContext) {
        // An attribute name the entity lacks makes Path.get throw IllegalArgumentException.
        Path<?> path = getQueryPath(criteriaContext.getRoot(), null, queryKey);
        CriteriaBuilder criteriaBuilder = criteriaContext.getCriteriaBuilder();
        return Optional.of(criteriaBuilder.equal(path, queryValue));
    }

    protected List<Predicate> handleInQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<T> criteriaContext) {

        if (queries.size() == 0) {
            return Collections.emptyList();
        }

        List<Predicate> predicates = new ArrayList<Predicate>();

        // Only the first entry the map yields becomes an IN predicate, and no key is removed from
        // the map here.
        Optional<Map.Entry<String, List<Object>>> entry = queries.entrySet().stream().findFirst();

        if (entry.isPresent()) {
            Optional<Predicate> predicateOpt = handleOneKeyForInQuery(entry.get().getKey(), entry.get().getValue(), criteriaContext);
            predicateOpt.ifPresent(predicates::add);
        }

        return predicates;
    }

    protected Optional<Predicate> handleOneKeyForInQuery(String queryKey, List<Object> queryValues, SpecQueryCriteriaContext<T> criteriaContext) {
        Path<?> path = getQueryPath(criteriaContext.getRoot(), null, queryKey);
        CriteriaBuilder criteriaBuilder = criteriaContext.getCriteriaBuilder();
        CriteriaBuilder.In<Object> in = criteriaBuilder.in(path);
        // Values are converted through their string form to Integer, so "42" works and "abc"
        // throws NumberFormatException; an empty list gives an IN with no values.
        queryValues.stream().filter(Objects::nonNull).forEach(queryValue -> in.value(Integer.valueOf(queryValue.toString())));
        return Optional.of(in);
    }

    protected List<Predicate> handleLikeQuery(Map<String, List<Object>> queries, SpecQueryCriteriaContext<T> criteriaContext) {

        Set<String> keys = new HashSet<String>(queries.keySet());

        List<Predicate> predicates = new ArrayList<Predicate>();

        // Disabled keys are skipped and stay in the map for later handlers.
        keys.stream().filter(this::supportLikeSearch).forEach(key -> {
            List<Predicate> orPredicates = new ArrayList<Predicate>();

            queries.get(key).stream().filter(Objects::nonNull).forEach(val -> {
                Optional<Predicate> opt = handleOneKeyForLikeQuery(key, val, criteriaContext);
                if (opt.isPresent()) {
                    orPredicates.add(opt.get());
                    queries.remove(key);
                }
            });

            if (!orPredicates.isEmpty()) {
                CriteriaBuilder builder = criteriaContext.getCriteriaBuilder();
                predicates.add(builder.or(orPredicates.toArray(new Predicate[0])));
            }
        });

        return predicates;
    }

    @SuppressWarnings("unchecked")
    protected Optional<Predicate> handleOneKeyForLikeQuery(String queryKey, Object queryValue, SpecQueryCriteriaContext<T> criteriaContext) {
        Path<?> path = getQueryPath(criteriaContext.getRoot(), null, queryKey);

        // Non-string attributes yield empty, so such keys are neither matched nor removed.
        if (!isStringType(path)) {
            return Optional.empty();
        }

        CriteriaBuilder criteriaBuilder = criteriaContext.getCriteriaBuilder();
        String value = escapeQueryValue(queryValue);
        // Lower-casing both sides makes the match case-insensitive; '*' is the escape character,
        // e.g. "a_b" becomes the pattern "%a*_b%".
        return Optional.of(criteriaBuilder.like(criteriaBuilder.lower((Path<String>) path),
                "%" + value + "%", '*'));
    }

    /**
     * Splits at the first dot and recurses: "host.group.name" resolves root.get("host"), then
     * get("group"), then get("name"); p is null on the first call.
     */
    protected static Path<?> getQueryPath(Root<?> root, Path<?> p, String paths) {
        if (paths.indexOf(".") > -1) {
            String pathStr = paths.substring(0, paths.indexOf("."));
            String nextpathStr = paths.substring(paths.indexOf(".") + 1, paths.length());
            logger.debug("pathStr={}", pathStr);
            logger.debug("nextpathStr={}", nextpathStr);
            Path<?> nextPath;
            if (null == p) {
                nextPath = root.get(pathStr);
            }
            else {
                nextPath = p.get(pathStr);
            }

            return getQueryPath(root, nextPath, nextpathStr);
        }
        else {
            logger.debug("paths={}", paths);
            Path<?> nextPath;
            if (null == p) {
                nextPath = root.get(paths);
            }
            else {
                nextPath = p.get(paths);
            }
            return nextPath;
        }

    }

    private boolean isStringType(Path<?> path) {
        return path.getJavaType().equals(String.class);
    }

    private boolean supportLikeSearch(String queryKey) {
        return !disableLikeSearchKey.contains(queryKey.toLowerCase(Locale.ENGLISH));
    }

    private String escapeQueryValue(Object queryValue) {
        String value = String.valueOf(queryValue).toLowerCase(Locale.ENGLISH);
        // Doubling '*' first keeps later-added escapes from being escaped again: "50%*" becomes
        // "50*%**".
        return value.replace("*", "**").replace("%", "*%").replace("_", "*_");
    }

    /**
     * For columns holding comma-separated lists; each non-null value gets its own OR group, and
     * ANDing the groups requires every value to be present. The key is removed even when all its
     * values are null.
     */
    protected List<Predicate> handleCombinationColumnQuery(String key, Map<String, List<Object>> queries, SpecQueryCriteriaContext<T> criteriaContext) {
        if (!queries.containsKey(key)) {
            return Collections.emptyList();
        }

        List<Predicate> predicates = new ArrayList<Predicate>();
        CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();
        Path<?> path = getQueryPath(criteriaContext.getRoot(), null, key);

        queries.get(key).stream().filter(Objects::nonNull).forEach(val -> {

            predicates.addAll(handleOneCombinationColumnQuery(val, path, cb));

        });
        queries.remove(key);

        return predicates;
    }

    /**
     * ORs equality predicates for every value, nulls included, without touching the queries map;
     * an empty list gives a disjunction of zero predicates, which JPA defines as false.
     */
    protected Predicate handleMultipleValueEqualQuery(String queryKey, List<Object> queryValues,
            SpecQueryCriteriaContext<T> criteriaContext) {
        CriteriaBuilder cb = criteriaContext.getCriteriaBuilder();
        List<Predicate> predicates = new ArrayList<Predicate>();

        queryValues.stream().forEach(val -> {
            Optional<Predicate> predOptional = handleOneKeyForEqualQuery(queryKey, val, criteriaContext);
            if (predOptional.isPresent()) {
                predicates.add(predOptional.get());
            }
        });

        return cb.or(predicates.toArray(new Predicate[0]));
    }

    @SuppressWarnings("unchecked")
    protected List<Predicate> handleOneCombinationColumnQuery(Object queryValue, Path<?> path, CriteriaBuilder cb) {

        List<Predicate> predicates = new ArrayList<Predicate>();

        // matches the value inside, at the end, at the start of, or as the whole comma-separated list
        String escaped = String.valueOf(queryValue).replace("*", "**").replace("%", "*%").replace("_", "*_");
        // Example for column "a,b,c": "b" matches p1, "c" matches p2, "a" matches p3, and a column
        // holding only "b" matches p4; unlike like search, nothing is lower-cased.
        Predicate p1 = cb.like((Path<String>) path, "%," + escaped + ",%", '*');
        Predicate p2 = cb.like((Path<String>) path, "%," + escaped, '*');
        Predicate p3 = cb.like((Path<String>) path, escaped + ",%", '*');
        Predicate p4 = cb.equal(path, queryValue);
        predicates.add(cb.or(p1, p2, p3, p4));

        return predicates;
    }

    private Specification<T> createSpecProcess(QueryRequest hostReq,
            List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>>> queryFunctions) {
        // Snapshot taken when the specification is built, before the set is cleared after an
        // evaluation.
        Set<String> requestDisabledKeys = new HashSet<String>(disableLikeSearchKey);
        return (root, query, cb) -> {
            // Restores this request's disabled keys so that every evaluation sees them.
            disableLikeSearchKey.addAll(requestDisabledKeys);
            List<Predicate> allPredicates = new ArrayList<Predicate>();

            Optional<Predicate> durationOpt = setupDuration(hostReq, root, cb);

            if (durationOpt.isPresent()) {
                allPredicates.add(durationOpt.get());
            }

            // Copied so handler removals never alter the request and each evaluation starts from
            // the full key set.
            Map<String, List<Object>> queries = new HashMap<String, List<Object>>(hostReq.getQueries());

            for (BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<T>, List<Predicate>> queryFunction : queryFunctions) {
                // Each function gets a fresh context over the same root, query and builder.
                allPredicates.addAll(queryFunction.apply(queries, new SpecQueryCriteriaContext<T>(root, query, cb)));
            }

            // Clearing after each evaluation is why the snapshot is restored at the top of the
            // lambda.
            disableLikeSearchKey.clear();

            // A conjunction of zero predicates is true, so a request with no duration or handled
            // queries matches every row.
            return cb.and(allPredicates.toArray(new Predicate[0]));
        };
    }

    @SuppressWarnings("unchecked")
    private Optional<Predicate> setupDuration(QueryRequest hostReq, Root<T> root, CriteriaBuilder criteriaBuilder) {
        Duration duration = hostReq.getDuration();

        if (null == duration) {
            return Optional.empty();
        }

        Date since = duration.getSince();
        Date until = duration.getUntil();
        Path<Date> dateParamExpression = (Path<Date>) AbstractSpecification.getQueryPath(root, null, duration.getFieldName());

        if ((null != since) && (null != until)) {
            logger.debug("Set \"between\" criteria for {} and {}", since, until);
            return Optional.of(criteriaBuilder.between(dateParamExpression, since, until));
        }

        if (null != since) {
            logger.debug("Set \">=\" criteria for {}", since);
            return Optional.of(criteriaBuilder.greaterThanOrEqualTo(dateParamExpression, since));
        }

        if (null != until) {
            logger.debug("Set \"<=\" criteria for {}", until);
            return Optional.of(criteriaBuilder.lessThanOrEqualTo(dateParamExpression, until));
        }

        return Optional.empty();
    }
}
