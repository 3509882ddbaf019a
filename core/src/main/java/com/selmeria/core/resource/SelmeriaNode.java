/*
 * Minimal read-only JCR Node that carries only a path, a name and a type string. Its path, name,
 * identity and type checks answer from those fields, and hasNode and hasProperty report nothing.
 * Every other Node operation throws UnsupportedOperationException with one shared message. Callers
 * can inspect the node but can never navigate from it, read its properties or change it.
 */
package com.selmeria.core.resource;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.jcr.Binary;
import javax.jcr.Item;
import javax.jcr.ItemVisitor;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.lock.Lock;
import javax.jcr.nodetype.NodeDefinition;
import javax.jcr.nodetype.NodeType;
import javax.jcr.version.Version;
import javax.jcr.version.VersionHistory;

/**
 * Holds no session, parent, children or properties; all of its state is three final strings set at
 * construction.
 */
public class SelmeriaNode implements Node {
    /**
     * Shared message for every unsupported operation, so a caller sees the same text whichever
     * method failed.
     */
    private static final String NOT_SUPPORTED = "This Node type does not support JCR interactions";
    private final String path;
    private final String name;
    private final String type;

    /**
     * Arguments come in the order path, type, name, which differs from the field order. Swapping
     * the last two silently gives a node whose type test matches its name.
     */
    public SelmeriaNode(String path, String type, String name) {
        this.path = path;
        this.type = type;
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Only an object of exactly this class with an equal path counts as the same. Name and type
     * are ignored, and an instance of a subclass is never the same.
     */
    @Override
    public boolean isSame(Item item) throws RepositoryException {
        return item.getClass().equals(SelmeriaNode.class) && item.getPath().equals(this.path);
    }

    /**
     * Exact string comparison with the stored type, with no supertype or mixin lookup, so a node
     * typed "nt:folder" answers false for "nt:hierarchyNode". A null argument throws
     * NullPointerException.
     */
    public boolean isNodeType(String nodeTypeName) {
        return nodeTypeName.equals(this.type);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Always false whatever the path, so callers that check first never reach getNode or getNodes.
     */
    public boolean hasNode(String relPath) {
        return false;
    }

    /**
     * Always false, so callers that test before reading never reach getProperty, which throws.
     */
    public boolean hasProperty(String relPath) {
        return false;
    }

    /**
     * The type is fixed at construction, and this write is refused.
     */
    @Override
    public void setPrimaryType(String nodeTypeName) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Refuses to build a NodeType even though isNodeType can answer from the type string, so type
     * checks must go through isNodeType.
     */
    public NodeType getPrimaryNodeType() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Nodes cannot gain children; both addNode forms throw.
     */
    public Node addNode(String relPath) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Node addNode(String relPath, String nodeTypeName) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Child ordering is refused, since the node has no children.
     */
    public void orderBefore(String srcChildRelPath, String destChildRelPath) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Every setProperty overload throws whatever the value type, before touching any state, so no
     * partial write can occur.
     */
    public Property setProperty(String propertyName, Value value) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, Value value, int propertyType) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, Value[] values) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, Value[] values, int propertyType) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, String[] values) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, String[] values, int propertyType) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, String value) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, String value, int propertyType) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, InputStream inputStream) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public Property setProperty(String propertyName, Binary binary) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, boolean value) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, double value) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, BigDecimal bigDecimal) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, long value) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, Calendar calendar) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Property setProperty(String propertyName, Node node) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Throws instead of returning null or a missing-item error, so callers must check hasNode
     * first, and it answers false.
     */
    public Node getNode(String relPath) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * All three getNodes forms throw instead of giving an empty iterator.
     */
    public NodeIterator getNodes() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public NodeIterator getNodes(String namePattern) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public NodeIterator getNodes(String[] nameGlobs) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Property reads throw instead of failing with a missing-item error.
     */
    public Property getProperty(String relPath) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * All getProperties forms throw, even though hasProperty reports none.
     */
    public PropertyIterator getProperties() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public PropertyIterator getProperties(String namePattern) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public PropertyIterator getProperties(String[] nameGlobs) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Identity lookups fail: the node has no primary item, UUID or identifier, so it cannot be
     * referenced by ID.
     */
    @Override
    public Item getPrimaryItem() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public String getUUID() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public String getIdentifier() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * The index among same-name siblings is not tracked.
     */
    @Override
    public int getIndex() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Reference queries throw in both their strong and weak forms.
     */
    @Override
    public PropertyIterator getReferences() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public PropertyIterator getReferences(String name) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public PropertyIterator getWeakReferences() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public PropertyIterator getWeakReferences(String name) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Unlike hasNode, this throws instead of answering false.
     */
    @Override
    public boolean hasNodes() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Unlike hasProperty, this throws instead of answering false.
     */
    @Override
    public boolean hasProperties() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Mixins can be neither read nor changed, and canAddMixin throws instead of answering false.
     */
    public NodeType[] getMixinNodeTypes() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void addMixin(String mixinName) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void removeMixin(String mixinName) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public boolean canAddMixin(String mixinName) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * No node definition is available.
     */
    public NodeDefinition getDefinition() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Versioning is refused, from check-in through to restore and history lookups.
     */
    public Version checkin() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void checkout() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void doneMerge(Version version) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void cancelMerge(Version version) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Workspace updates and merges are refused.
     */
    public void update(String srcWorkspace) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public NodeIterator merge(String srcWorkspace, boolean bestEffort) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Cross-workspace and shared-set operations throw.
     */
    @Override
    public String getCorrespondingNodePath(String workspaceName) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public NodeIterator getSharedSet() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public void removeSharedSet() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public void removeShare() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Throws instead of reporting a checked-out state, so version checks cannot be made on this
     * node.
     */
    @Override
    public boolean isCheckedOut() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Each restore form throws, whether it names a version, passes a version object or uses a
     * label.
     */
    public void restore(String versionName, boolean removeExisting) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void restore(Version version, boolean removeExisting) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public void restore(Version version, String absPath, boolean removeExisting) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void restoreByLabel(String versionLabel, boolean removeExisting) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public VersionHistory getVersionHistory() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Version getBaseVersion() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Locking throws in every form, including the read-only holdsLock and isLocked queries.
     */
    public Lock lock(boolean isDeep, boolean isSessionScoped) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Lock getLock() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void unlock() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public boolean holdsLock() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public boolean isLocked() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Lifecycle transitions are neither listed nor followed.
     */
    public void followLifecycleTransition(String transition) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public String[] getAllowedLifecycleTransistions() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Ancestor, parent and depth lookups throw, so the node cannot be placed in a hierarchy
     * through this interface. Only getPath gives its position.
     */
    public Item getAncestor(int depth) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public Node getParent() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public int getDepth() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * No JCR Session is held, so code that reaches the repository through a node fails here.
     */
    public Session getSession() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Throws even though this class is a Node, so callers must not use isNode here to tell nodes
     * from properties.
     */
    public boolean isNode() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Queries about unsaved state throw, since the node has no pending changes to report.
     */
    public boolean isNew() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public boolean isModified() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Visitor traversal is refused.
     */
    public void accept(ItemVisitor itemVisitor) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    /**
     * Saving, refreshing and removing all throw, so the node cannot be persisted, reloaded or
     * deleted.
     */
    public void save() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void refresh(boolean keepChanges) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    public void remove() {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

}
