// Stand-in for the patch loader's marker class: it has no members.
package cn.jiajixin.nuwa;

public class Hack {
}
