/*
 * Stand-in for the old javadoc tool's doclet start (com.sun.javadoc, gone from the JDK since
 * Java 13): a doclet of the JDK's javadoc (jdk.javadoc.doclet) that builds the com.sun.javadoc
 * view of the documented classes (RootDoc, ClassDoc, PackageDoc, Tag) and calls the static
 * start(RootDoc) of the codegen doclet of 010_testframe, RecipientsDoclet, as the old tool called
 * a doclet. Part of the host stand-ins in module stubs; see the README.
 */
package com.sap.sapdb.stubs.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.source.doctree.AuthorTree;
import com.sun.source.doctree.BlockTagTree;
import com.sun.source.doctree.DocCommentTree;
import com.sun.source.doctree.DocTree;
import com.sun.source.doctree.UnknownBlockTagTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;

public class RecipientsDocletAdapter implements Doclet {

    /** The old doclet this one starts. */
    private static final String DOCLET = "com.sap.sapdb.testframe.codegen.RecipientsDoclet";

    private Reporter reporter;

    public void init(Locale locale, Reporter reporter) {
        this.reporter = reporter;
    }

    public String getName() {
        return "RecipientsDocletAdapter";
    }

    public Set<? extends Option> getSupportedOptions() {
        return Collections.emptySet();
    }

    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    /** Calls RecipientsDoclet.start with the classes of the run; its result is the run's. */
    public boolean run(DocletEnvironment environment) {
        List<ClassDoc> classes = new ArrayList<>();
        for (TypeElement type : ElementFilter.typesIn(environment.getIncludedElements()))
            classes.add(new TypeDoc(environment, type));
        ClassDoc[] array = classes.toArray(new ClassDoc[0]);
        RootDoc root = () -> array;
        try {
            return (Boolean) Class.forName(DOCLET).getMethod("start", RootDoc.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            reporter.print(Diagnostic.Kind.ERROR, DOCLET + ".start: " + (e.getCause() != null ? e.getCause() : e));
            return false;
        }
    }

    /** A class of the run, or a superclass of one, seen as ClassDoc. */
    private static class TypeDoc implements ClassDoc {

        private final DocletEnvironment environment;
        private final TypeElement type;

        TypeDoc(DocletEnvironment environment, TypeElement type) {
            this.environment = environment;
            this.type = type;
        }

        public boolean isClass() {
            return type.getKind().isClass();
        }

        public ClassDoc superclass() {
            TypeMirror superclass = type.getSuperclass();
            return superclass.getKind() == TypeKind.DECLARED
                ? new TypeDoc(environment, (TypeElement) ((DeclaredType) superclass).asElement()) : null;
        }

        /** The block tags of the name; the text of @author and of unknown tags such as @recipient. */
        public Tag[] tags(String tagname) {
            List<Tag> tags = new ArrayList<>();
            DocCommentTree comment = environment.getDocTrees().getDocCommentTree(type);
            if (comment != null) {
                for (DocTree tag : comment.getBlockTags()) {
                    if (tag instanceof BlockTagTree && ((BlockTagTree) tag).getTagName().equals(tagname)) {
                        List<? extends DocTree> parts = tag instanceof AuthorTree ? ((AuthorTree) tag).getName()
                            : tag instanceof UnknownBlockTagTree ? ((UnknownBlockTagTree) tag).getContent() : Collections.emptyList();
                        StringBuilder text = new StringBuilder();
                        for (DocTree part : parts)
                            text.append(part);
                        String tagText = text.toString().trim();
                        tags.add(() -> tagText);
                    }
                }
            }
            return tags.toArray(new Tag[0]);
        }

        public PackageDoc containingPackage() {
            String name = environment.getElementUtils().getPackageOf(type).getQualifiedName().toString();
            return () -> name;
        }

        /** The name without the package: "Outer.Inner" for a nested class. */
        public String name() {
            String packageName = containingPackage().name();
            String name = type.getQualifiedName().toString();
            return packageName.isEmpty() ? name : name.substring(packageName.length() + 1);
        }

        /** The qualified name. */
        public String toString() {
            return type.getQualifiedName().toString();
        }
    }
}
