-- The tables the code's SQL reads (a record saved of entity E is a row of t_E).
create table if not exists t_wtp_varule (fid bigint, fvabasesetid bigint, fvatypeid bigint);
