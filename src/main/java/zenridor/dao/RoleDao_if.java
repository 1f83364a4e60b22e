package zenridor.dao;

import java.util.List;

import zenridor.table.TRole;

/**
 * 权限表
 */
public interface RoleDao_if {
	/**
	 * 通过id加载角色。
	 * @param id 记录主键
	 * @return 角色实例
	 */
	TRole getTRoleById(Long id);

	// 获取权限表全部记录
	List<TRole> getAllTRoles();
}
