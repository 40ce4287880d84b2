/*
 * Declares a host that takes a byte array together with either a BodyVisitor or a VisitorFactory,
 * and exposes a ClassHeader, a ClassIdentifier and a location string. The nested interfaces form a
 * visitor tree. The factory creates body visitors for fields and methods, and a body visitor
 * returns MethodVisitor instances. Those in turn return FieldVisitor or further MethodVisitor
 * children. Every level has its own finish method.
 */
package app.metadata;

import app.constants.ClassLiteral;
import app.declarations.SourceLocation;
import app.header.ClassHeader;
import app.names.ClassIdentifier;
import app.names.Identifier;

public interface ClassFileHost {
    void writeClass(BodyVisitor info, byte[] bytes);
    ClassHeader getReader();
    void writeBytes(VisitorFactory meta, byte[] bytes);
    ClassIdentifier getSourceInfo();
    String getLocation();
    /**
     * Extends BodyVisitor with visitIndexed, which also takes an int index besides the type and
     * position.
     */
    interface IndexedBodyVisitor extends BodyVisitor {
        MethodVisitor visitIndexed(int index, ClassIdentifier type, SourceLocation position);
    }

    interface BodyVisitor {
        MethodVisitor visitBody(ClassIdentifier type, SourceLocation position);
        void finish();
    }

    interface VisitorFactory {
        IndexedBodyVisitor createField(Identifier name, String desc);
        BodyVisitor createMethod(Identifier name, String desc, Object whether);
    }


    interface MethodVisitor {
        void visitAnnotation(Identifier name, ClassLiteral value);
        void visitValue(Identifier name, Object value);
        MethodVisitor visitInner(Identifier name, ClassIdentifier type);
        void visitNested(Identifier name, ClassIdentifier type, Identifier nestedName);
        FieldVisitor visitField(Identifier name);
        void finish();
    }

    interface FieldVisitor {
        void visitAnnotation(ClassLiteral name);
        void visitValue(Object value);
        MethodVisitor visitInner(ClassIdentifier name);
        void visitMember(ClassIdentifier member, Identifier name);
        void finish();
    }
}
