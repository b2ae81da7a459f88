-- Stand-in for the attendance-management app's table that this code's SQL reads (the runner's sql command fills it).
create table if not exists t_wtam_triggerentry (fid bigint, ftotalid bigint);
